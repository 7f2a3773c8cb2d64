/*
 * Carries the type, platform and uuid decoded from a scan, and copies them into a Bundle under the
 * KEY_ constants.
 */
package cn.dallevan.scan.base;

import android.os.Bundle;

public class QrCodeResult {
	public static final String KEY_TYPE = "type";
	public static final String KEY_PLATFORM = "platform";
	public static final String KEY_UUID = "uuid";
	public String type;
	public String platform;
	public String uuid;
	/**
	 * Null fields go in as null entries; the decoder leaves platform null for auth results.
	 */
	public Bundle toBundle() {
		Bundle data = new Bundle();
		data.putString(KEY_TYPE, type);
		data.putString(KEY_PLATFORM, platform);
		data.putString(KEY_UUID, uuid);
		return data;
	}
}
