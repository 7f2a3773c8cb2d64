/*
 * Shared constants for the file names, suffixes and directory names used when storing and updating
 * modules.
 */
package cn.uc.gamesdk.preloader.consts;

import java.io.File;

public class UConst {

	public static String sProductName = "ucgamesdk";

	/** .apk后缀 */
	public static final String APK_SUFFIX = ".apk";
	/** .dex后缀 */
	public static final String DEX_SUFFIX = ".dex";
	/** 保存modules根目录 */
	public static final String MODULES = "modules";
	/** 保存modules路径 */
	public static final String MODULE_PATH = sProductName + File.separator + MODULES;
	/** 模块名(即模块apk的名字) */
	public static final String MODULE_NAME = "cn.uc.gamesdk.loader";
	/** odex存放目录名 */
	public static final String ODEX_NAME = "odex";
	/** 校验文件名 */
	public static final String VERIFY_NAME = ".verify";
	/** 更新目录 */
	public static final String[] UPDATE_DIR = { "update-1", "update-2", "update-3" };
	/** 用于软连接的目录 */
	public static final String[] LINK_DIR = { "stable", "updates" };

}
