/*
 * Holds the preloader version string and builds the module version from it, such as
 * preload_5.0.2.9.
 */
package cn.uc.gamesdk.preloader;

public class Version {

	/**
	 * 版本号
	 */
	private static final String VE = "5.0.2.9";

	/**
	 * 获取版本号
	 * 
	 * @return
	 */
	public static final String getVersion() {
		return VE;
	}

	/**
	 * 获取模块版本号: preload_x.x.x.x
	 * 
	 * @return
	 */
	public static final String getModuleVersion() {
		return String.format("preload_%s", getVersion());
	}
}
