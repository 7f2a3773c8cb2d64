/*
 * Holds one static LogRecorder tagged "preload" and the key names used for extra log fields. init
 * must run before instance(), because mRecorder is only assigned in init and is null until then.
 */
package cn.uc.gamesdk.preloader.log;

import android.content.Context;

import cn.uc.gamesdk.log.LogRecorder;
import cn.uc.gamesdk.preloader.Version;

/**
 * <pre>
 * ===============================
 * 这个类主要用来:	preloader模块的日志操作
 * ===============================
 * </pre>
 */
public class LogHelper {
	private static String mVe;
	/** 日志tag **/
	private static final String TAG = "preload";
	
	
	private static LogRecorder mRecorder;
	
	/** 维度：SDK版本，上传版本的判定 **/
	public static final String DIM_KEY_SDKVER = "sdkVer";
	
	/** 日志标签 ： 错误码信息 */
	public static final String EXTRA_KEY_ERRORCODE = "errorCode";
	
	/** 日志标签 ： 下载时间 **/
	public static final String EXTRA_KEY_DOWNTIME = "downTime";
	
	/** 日志标签 ： 加载过下载的 **/
	public static final String EXTRA_KEY_EVER_LOADED = "everLoaded";
	/**
	 * Values stored under EXTRA_KEY_EVER_LOADED.
	 */
	public static final String EXTRA_VALUE_EVER_LOADED_FALSE = "0";
	public static final String EXTRA_VALUE_EVER_LOADED_TRUE = "1";
	
	/**
	 * Reads the module version and builds the recorder with it; a second call replaces both static
	 * fields.
	 */
	public static final void init(Context ctx) {
		mVe = Version.getModuleVersion();
		mRecorder = LogRecorder.createInstance(ctx, mVe, TAG);
	}

	public static final LogRecorder instance() {
		return mRecorder;
	}
}
