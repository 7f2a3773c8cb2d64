/*
 * Reads the ver entry of a version.ini file, either from the assets or from a folder on disk,
 * checks its format, and compares version strings by packing their segments into one int.
 */
package cn.uc.gamesdk.preloader.helper;

import cn.uc.gamesdk.preloader.log.LogHelper;
import cn.uc.gamesdk.preloader.utils.Path;
import cn.uc.gamesdk.preloader.utils.StreamUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * VERSION.INI读取辅助类
 * 
 */
public class VersionIniHelper {
	private static final String KEY_VER = "ver";
	private static final String VERSION_INI = "version.ini";
	private static final String CLASS_NAME = VersionIniHelper.class.getSimpleName();

	/**
	 * 读取VERSION.INI内容,并检查版本号格式,如果出错,返回false
	 * 
	 * @param path
	 * @return
	 */
	public static final boolean check(String path) {
		// False when the file is missing, the ver key is absent, or its value does not have three
		// or four numeric segments.
		return checkVersionFormat(getDataVersion(path));
	}

	/**
	 * 读取Assets中的版本号
	 * 
	 * @param path
	 *            INI文件所在目录
	 * @return 读取失败返回空字符串
	 */
	public static final String getDefaultVersion(String path) {
		return getVersion(path, true);
	}

	/**
	 * 读取data中的版本号
	 * 
	 * @param path
	 *            INI文件所在目录
	 * @return 读取失败返回空字符串
	 */
	public static final String getDataVersion(String path) {
		return getVersion(path, false);
	}

	/**
	 * 读取INI版本号
	 * 
	 * @param path
	 *            INI文件所在目录
	 * @param isDefault
	 *            读取默认版本号还是data目录下的版本号
	 * @return
	 */
	private static final String getVersion(String path, boolean isDefault) {
		// Stays empty if the file can't be opened; a file without a ver key gives null instead.
		String version = "";
		Path iniPath = new Path(path).join(VERSION_INI);
		Properties properties = new Properties();
		InputStream input = null;
		try {
			if (isDefault) {
				input = AssetHelper.open(iniPath);
			} else {
				input = new FileInputStream(iniPath.getFullPath());
			}
			properties.load(input);
			version = properties.getProperty(KEY_VER);
		} catch (IOException e) {
			LogHelper.instance().w(CLASS_NAME, "getVersion", "version.ini not found, path: " + iniPath, null);
		} finally {
			StreamUtil.close(input);
		}
		return version;
	}

	/**
	 * 比较版本号
	 * 
	 * @param v1
	 *            比较版本 <br>
	 * @param v2
	 *            被比较版本<br>
	 * @return 1:v1>v2 <br>
	 *         0:v1==v2 <br>
	 *         -1:v1<v2
	 */
	public static final int compareVersion(String v1, String v2) {
		// Only the sign of the difference is kept, so any larger v1 gives 1; a string with fewer
		// than three segments counts as -1.
		int result = version2Int(v1) - version2Int(v2);
		result = result > 0 ? 1 : (result < 0 ? -1 : 0);
		return result;
	}

	/**
	 * 检查版本号格式<br>
	 * 版本号格式:x.x.x或x.x.x.x<br>
	 * 各段只能是数字
	 * 
	 * @param version
	 * @return true:合法 false:非法
	 */
	private static final boolean checkVersionFormat(String version) {
		boolean ret = false;
		if (version != null) {
			ret = Pattern.matches("\\d+(\\.\\d+){2,3}", version);
		}
		return ret;
	}

	/**
	 * 将版本号转换为int值
	 * 
	 * @param version
	 * @return
	 */
	private static final int version2Int(String version) {
		int result = -1;
		// A null version throws on split, and a non-numeric segment throws a NumberFormatException
		// from Integer.valueOf.
		String[] splitVersion = version.split("\\.");
		int segmentCount = splitVersion.length;
		int[] step = { 6, 6, 4 };
		int stepNum = step.length;
		if (segmentCount >= stepNum) {

			result = 0;

			for (int i = 0; i < segmentCount; i++) {
				int part = Integer.valueOf(splitVersion[i]);
				result += part;
				if (i < stepNum) {
					result <<= step[i];// 左移step位
				}
			}
		}
		return result;
	}
}
