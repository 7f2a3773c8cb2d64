package cn.uc.paysdk.core;

public final class CoreBuildConfig {
  /**
   * Compile-time constants get inlined into callers, so dependents must be recompiled after
   * changes.
   */
  public static final boolean IS_DEBUG = false;
  public static final String PACKAGE_NAME = "cn.uc.paysdk.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5303;
  public static final String VERSION_NAME = "5.3.0.3";
}
