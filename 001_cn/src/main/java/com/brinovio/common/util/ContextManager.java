/*
 * Holds one process-wide application Context, which setAppContext stores, and gives out its
 * assets, content resolver, resources and system services. The asset, resolver and resource
 * getters return null until a context has been set, and getSystemService returns null for a null
 * service name.
 */
package com.brinovio.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * 获取系统服务的工具类
 */
public class ContextManager {
	/**
	 * Every static getter reads this field, and it stays null until setAppContext runs.
	 */
	private static Context sAppContext = null;
	// 多进程模式的 SharedPreferences
	public static final int MODE_MULTI_PROCESS = 0x0004;

	public static void setAppContext(Context ctx){
		sAppContext = ctx;
	}

	public static Context getApplicationContext(){
		return sAppContext;
	}

	public static AssetManager getAssetManager(){
		return sAppContext!=null ? sAppContext.getAssets() : null;
	}

	public static ContentResolver getContentResolver(){
		return sAppContext!=null ? sAppContext.getContentResolver() : null;
	}

	public static Resources getResources(){
		return sAppContext != null ? sAppContext.getResources() : null;
	}

	public static Object getSystemService(String serviceName){
		return serviceName == null ? null : sAppContext.getSystemService(serviceName);
	}
}
