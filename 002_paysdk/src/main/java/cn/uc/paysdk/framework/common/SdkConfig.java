/*
 * Compile-time build constants: package, build type, version code and name, server URL and debug
 * flag. SdkState reads versionName, and ApiUrls reads serverUrl.
 */
package cn.uc.paysdk.framework.common;

/**
 * SDK构建配置
 */
public final class SdkConfig {
    // 包信息
    public static final String packageName = "cn.uc.paysdk.framework.common";
    public static final String buildType = "release"; // 构建类型
    public static final String flavor = ""; // 风味
    
    // 版本
    public static final int versionCode = 5303;
    public static final String versionName = "5.3.0.3";
    
    // URL
    public static final String serverUrl = "https://paycenter.example/game/psdk/api.htm";
    
    public static final boolean DEBUG=false;

    public static final String defaultChannel = "";
}
