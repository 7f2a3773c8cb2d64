/*
 * Opens SharedPreferences files from the application context: two IPref instances bound to fixed
 * file names, plus static generic get and put that use a file named after the package. The generic
 * methods pick the typed accessor from the runtime class of the value or default they are given.
 * Every file is opened in multi-process mode where the API level allows it.
 */
package cn.dallevan.base.utils.pref;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.dallevan.base.utils.AppContextHelper;

public class Prefs {
	public static final IPref RESERVERD = new BasePref() {
		@Override
		public SharedPreferences target() {
			return getSharePreferences("cn.dallevan.pref");
		}
	};

	public static final IPref OF_VER = new BasePref() {
		@Override
		public SharedPreferences target() {
			return getSharePreferences("cn.dallevan.pref.ver");
		}
	};

	@SuppressLint("NewApi")
	private static SharedPreferences getSharePreferences(String key) {
		int mode = 0;
		// Mode 0 is private; from API 11 MODE_MULTI_PROCESS makes the file reload when another
		// process has changed it.
		if (Build.VERSION.SDK_INT >= 11) {
			mode = Context.MODE_MULTI_PROCESS;
		}
		return AppContextHelper.appContext().getSharedPreferences(key, mode);
	}

	@SuppressLint("NewApi")
	public static final <T> T get(String key, T def) {
		Context ctx = AppContextHelper.appContext();
		SharedPreferences pref = getSharePreferences(ctx.getPackageName());
		// The branch follows the default's runtime class: get("k", 5) reads an int and get("k",
		// 5L) a long; a Float, Double or null default matches no branch and returns null instead
		// of the default.
		if (def instanceof String) {
			return (T) pref.getString(key, String.valueOf(def));
		}else if (def instanceof Boolean) {
			return (T) (Boolean) pref.getBoolean(key, (Boolean) def);
		}else if (def instanceof Long) {
			return (T) (Long) pref.getLong(key, (Long) def);
		}else if (def instanceof Integer) {
			return (T) (Integer) pref.getInt(key, (Integer) def);
		}
		return null;
	}

	@SuppressLint("NewApi")
	public static final <T> void put(String key, T value) {
		Context ctx = AppContextHelper.appContext();
		SharedPreferences pref = getSharePreferences(ctx.getPackageName());
		SharedPreferences.Editor edit = pref.edit();
		// A value of any other type, such as a Float, adds nothing, but commit still runs.
		if (value instanceof String) {
			edit.putString(key, String.valueOf(value));
		}else if (value instanceof Boolean) {
			edit.putBoolean(key, (Boolean)value);
		}else if (value instanceof Long) {
			edit.putLong(key, (Long)value);
		}else if (value instanceof Integer) {
			edit.putInt(key, (Integer)value);
		}
        edit.commit();
	}
}
