/*
 * Loads a properties file from a path on disk and reads its stable, updates and patch entries.
 */
package cn.uc.gamesdk.preloader.helper;

import cn.uc.gamesdk.preloader.utils.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class UpdateIniHelper {

	private Properties properties = null;

	private String mPath = null;

	public UpdateIniHelper(String path) {
		mPath = path;
	}

	/**
	 * Must run before any getter, which would otherwise hit a null Properties; on failure it
	 * returns false and the getters return null.
	 */
	public boolean readIni() {

		properties = new Properties();

		boolean ret = true;
		InputStream in = null;

		try {
			in = new FileInputStream(new File(mPath));
			properties.load(in);
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		} finally {
			StreamUtil.close(in);
		}

		return ret;
	}

	public String getStable() {
		return properties.getProperty("stable");
	}

	public String getUpdate() {
		return properties.getProperty("updates");
	}

	public String getPatch() {
		return properties.getProperty("patch");
	}

}
