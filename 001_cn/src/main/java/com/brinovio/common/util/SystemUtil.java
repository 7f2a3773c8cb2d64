/*
 * Static device and system helpers: delayed garbage collection on a background handler, vibration,
 * status bar and window flags, input method control, opening the app's settings page, brand and
 * system version checks, and a date formatter cache. The CPU core count, status bar height and
 * version-4 probes each run once and store their answer in a paired flag and value field. Later
 * calls return that stored answer without probing again.
 */
package com.brinovio.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.brinovio.common.util.device.PhoneType;
import com.brinovio.common.util.device.PhoneTypeUtil;
import com.brinovio.common.util.string.StringUtils;
import com.brinovio.common.util.thread.ThreadManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public class SystemUtil {

	private static final String TAG = "SystemUtilImpl";

	private static final boolean DEBUG = false;

	private static Runnable sGcRunnable = new GcRunable();
	/**
	 * createGCHandler builds this on first use on the background looper, so System.gc runs off the
	 * caller's thread.
	 */
	private static Handler sGcHandler;
	static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
	private static final String CPU_INFO_CORE_COUNT_FILE_PATH = "/sys/devices/system/cpu/";
	/**
	 * 是否已经缓存了sCpuCoreCount的状态
	 */
	private static boolean sHasInitCpuCoreCount = false;
	/**
	 * Starts at 1 and is raised to at least 1 after probing, so callers never get zero cores.
	 */
	private static int sCpuCoreCount = 1;

	private static boolean sHasCheckStatusBarHeight;
	private static int sStatusBarHeight;

	private static boolean sHasCheckedIsRomMainVersionAtLeast4 = false;
	/**
	 * Defaults to true, and the probe can only set it to false. On KITKAT_WATCH and above the
	 * default is kept.
	 */
	private static boolean sIsRomMainVersionAtLeast4 = true;
	
	/**
	 * 按钮顺序
	 */
	public enum ButtonOrder {
		LEFT_TO_RIGHT, RIGHT_TO_LEFT
	}
	
	/**
	 * The same shared runnable is posted on every call, so several pending collections can queue
	 * up until cancelGc removes all of them.
	 */
	public static void gc(long delayTime) {
		createGCHandler();
		sGcHandler.postDelayed(sGcRunnable, delayTime);
	}

	public static void cancelGc() {
		createGCHandler();
		sGcHandler.removeCallbacks(sGcRunnable);
	}

	/**
	 * gc and cancelGc both call this first, so sGcHandler is set before they use it.
	 */
	public static void createGCHandler() {
		if (sGcHandler == null) {
			sGcHandler = new HandlerEx(SystemUtil.class.getName(), ThreadManager.getBackgroundLooper());
		}
	}

	static class GcRunable implements Runnable {
		public void run() {
			System.gc();
		}
	}

	public static void shortVibrate(Context ctx, int duration) {
		Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(duration);
		}
	}
	
	public static boolean canUseTransparentStatusBar(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
	
	/**
	 * Passing the flag as both value and mask sets only the translucent-status bit and leaves the
	 * other window flags as they were.
	 */
	public static void configTransparentStatusBar(Window window){
		if(window != null){
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setFlags(bits, bits);
		}
	}

	/**
	 * From Gingerbread on, this opens the app's details page through the settings action with a
	 * package URI. Older systems get an explicit settings activity with the package name in the
	 * pkg extra. NEW_TASK is set because the context may not be an Activity. Any failure is
	 * printed and swallowed.
	 */
	public static void jumpToAppDetailsSetting(final Context context) {
		try {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				Intent intent = new Intent(
						"android.settings.APPLICATION_DETAILS_SETTINGS");
				Uri uri = Uri.fromParts("package", context.getPackageName(),
						null);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(uri);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClassName("com.android.settings",
						"com.android.settings.InstalledAppDetails");
				intent.setAction(Intent.ACTION_VIEW);  
                intent.putExtra("pkg", context.getPackageName());
                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public static ButtonOrder getButtonOrder() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			//小于3.0的系统的按钮顺序一般是左边是确定(即肯定的意思),右边是取消
			return ButtonOrder.LEFT_TO_RIGHT;
		} else {
			return ButtonOrder.RIGHT_TO_LEFT;
		}
	}
	
	public static boolean isButtonOrderLeftToRight() {
		return getButtonOrder() == ButtonOrder.LEFT_TO_RIGHT;
	}

	/**
	 * Marks the core count as probed with a value of 2, so getCpuCoreCount skips the file system.
	 */
	public static void mock() {
		sHasInitCpuCoreCount = true;
		sCpuCoreCount = 2;
	}

	/**
	 * Counts the entries in the CPU sysfs directory whose whole name is cpu followed by digits.
	 * For example, cpu0 to cpu3 give 4, while cpufreq does not match. A null listing keeps the
	 * previous value. The result is raised to at least 1 and cached even if probing throws.
	 */
	public static int getCpuCoreCount() {
		if (sHasInitCpuCoreCount) {
			return sCpuCoreCount;
		} else {
			try {
				File dir = new File(CPU_INFO_CORE_COUNT_FILE_PATH);
				class CpuFilter implements FileFilter {
					public boolean accept(File pathname) {
						try{
							if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
								return true;
							} 
						}catch(Throwable e){
							Should.fail(e.toString());
						}
						return false;
					}
				}

				File[] files = dir.listFiles(new CpuFilter());
				if(files != null){
					sCpuCoreCount = files.length;
				}
			} catch (Throwable e) {
				Should.fail(e.toString());
			}
			if (sCpuCoreCount < 1) {
				sCpuCoreCount = 1;
			}
			sHasInitCpuCoreCount = true;
			return sCpuCoreCount;
		}
	}
	
	/**
	 * 获取系统状态栏高度
	 */
	public static int getStatusBarHeight(Context context){
		if(sHasCheckStatusBarHeight){
			return sStatusBarHeight;
		}else{
			try {
				// Reads the internal status_bar_height dimension id by reflection and converts it
				// to pixels with this context's resources. Any failure falls back to the 25 dp
				// estimate. Both paths cache the result, so a later context with different metrics
				// still gets the first value.
				Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
				Object obj = dimenClass.newInstance();
				Field field = dimenClass.getField("status_bar_height");
				int resId = (Integer) field.get(obj);
				sStatusBarHeight = context.getResources().getDimensionPixelSize(resId);
				sHasCheckStatusBarHeight = true;
			} catch (Exception e1) {
				sStatusBarHeight = guessStatusBarHeight(context);
				sHasCheckStatusBarHeight = true;
				Should.fail(e1.toString());
			}
			return sStatusBarHeight;
		}
	}
	
	//try to guess the status bar height for compatibility issue
	private static int guessStatusBarHeight(Context context){
		// Stays 0 when context is null or reading the density throws.
		int ret = 0;
		if(context != null){
			try{
				final float statusBarHeightDp = 25.0f;
				float scale = context.getResources().getDisplayMetrics().density;
				// For example, density 2.0 gives 50 px, and density 1.5 gives 37.5, which rounds
				// to 38.
				ret = Math.round(statusBarHeightDp * scale);
			}catch(Exception e){
				Should.fail(e.toString());
			}
		}
		return ret;
	}
	
	/**
	 * The leading release number must be at least 4 and the SDK at least Ice Cream Sandwich.
	 * Between that level and KitKat Watch, the internal DisplayList class must also load. The
	 * outcome is computed once and cached.
	 */
	public static boolean isRomMainVersionAtLeast4() {
		if (sHasCheckedIsRomMainVersionAtLeast4) {
			return sIsRomMainVersionAtLeast4;
		} else {
			boolean sysVersionValid = false;
			// The leading number of the release string must be at least 4, e.g. "4.4.2" gives 4
			// and "15" gives 15.
			String rawSysVersion = Build.VERSION.RELEASE.trim().split("\\D", 2)[0];
			// An empty leading part, as with a release string that starts with a non-digit, gives
			// -1 and fails the check.
			int mainVersion = rawSysVersion.isEmpty() ? -1 : Integer.parseInt(rawSysVersion);
			sysVersionValid = mainVersion >= 4;
			
			final int SDKVersion = Build.VERSION.SDK_INT;
			if ((!sysVersionValid) || (SDKVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
				sIsRomMainVersionAtLeast4 = false;
			} else if (SDKVersion >= Build.VERSION_CODES.KITKAT_WATCH) {
				// 保持默认值
			} else	{
				Class<?> displayList = null;
		        
				try {
					displayList = Class.forName("android.view.DisplayList");
				} catch (Throwable e) {
				}
				
				if (displayList == null) {
					sIsRomMainVersionAtLeast4 = false;
				}
			}
			
			sHasCheckedIsRomMainVersionAtLeast4 = true;
			return sIsRomMainVersionAtLeast4;
		}
	}
	
	public static boolean isRomMainVersionAtLeast7(){
	    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}

	/**
	 * Steps sUnusedIndex through 0 to 9: when it reaches 10 it wraps back to 0.
	 */
	public static void debug() {
		sUnusedIndex++;
		if (sUnusedIndex == 10) {
			sUnusedIndex = 0;
		}
	}

	public static long sUnusedIndex;
	
	/**
	 * Only acts on WindowManager.LayoutParams. Application-range window types have their token
	 * cleared. For TYPE_APPLICATION, either FULLSCREEN or FORCE_NOT_FULLSCREEN is set to match the
	 * context window's status bar, and the other flag is cleared.
	 */
	public static void decorateWindowLayoutParams(Context context,ViewGroup.LayoutParams params){
	    if(params instanceof WindowManager.LayoutParams){
	        WindowManager.LayoutParams windowParams =  (WindowManager.LayoutParams) params;
            if (windowParams.type >= WindowManager.LayoutParams.FIRST_APPLICATION_WINDOW && windowParams.type <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW) {
                windowParams.token = null;
            }
            
            if (windowParams.type == WindowManager.LayoutParams.TYPE_APPLICATION) {
                // 根据当前状态栏的显示状态设置全屏标识
                if(!SystemUtil.isSysStatusBarShowing(context)){
                    windowParams.flags &= ~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
                    windowParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                }else{
                    windowParams.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
                    windowParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                }
            }
	    }
	}
    
    /**
     * 判断当前系统的状态栏是否显示
     */
	private static boolean isSysStatusBarShowing(Context context) {
        boolean isStatusBarShowing = false;
        // A context that is not an Activity counts as hiding the status bar, so
        // decorateWindowLayoutParams makes those windows fullscreen.
        if(context instanceof Activity){
            int val = ((Activity)context).getWindow().getAttributes().flags;
            if ((val & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                isStatusBarShowing = true;
            } else {
                isStatusBarShowing = false;
            }
        }
        return isStatusBarShowing;
    }
	
	/**
	 * 隐藏系统输入法
	 */
	public static void hideInputMethod(Context context, View view) {
		// Does nothing for a null context or view, or when the input method manager reports
		// nothing active. Hiding uses the view's window token.
		if (context != null && view != null) {
			final InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}
	/**
	 * 显示系统输入法
	 */
	public static void showInputMethod(Context context){
		final InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput shows the keyboard when it is hidden. HIDE_IMPLICIT_ONLY limits the hide
		// case to a keyboard that was shown implicitly.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	/**
	 * 设置系统全屏标识，隐藏系统状态栏
	 */
	public static void hideSystemStatusBar(Activity activity) {
		Window window = activity.getWindow();
		// FORCE_NOT_FULLSCREEN overrides FULLSCREEN, so it is cleared before FULLSCREEN is added.
		window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
     * 判断当前系统的状态栏是否显示
     */
    public static boolean isSystemStatusBarShowing(Activity activity) {
        boolean isStatusBarShowing = false;
        int val = activity.getWindow().getAttributes().flags;
        if ((val & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            isStatusBarShowing = true;
        } else {
            isStatusBarShowing = false;
        }
        return isStatusBarShowing;
    }
    
    /**
     * Only getSimpleDateFormat on the main thread reads or writes this cache, because neither
     * HashMap nor SimpleDateFormat is thread-safe. Other threads get a new, uncached formatter on
     * each call.
     */
    private static HashMap<String, SimpleDateFormat> mSimpleDateFormatCache = new HashMap<String, SimpleDateFormat>();
    
    public static SimpleDateFormat getSimpleDateFormat(String formatStr) {
    	SimpleDateFormat format = null;
    	if (!ThreadManager.isMainThread()){
			// Every formatter uses Locale.CHINA, so month and weekday names follow that locale.
			format = new SimpleDateFormat(formatStr, Locale.CHINA);
    	} else {
	    	format = mSimpleDateFormatCache.get(formatStr);
	    	if (format == null) {
	    		format = new SimpleDateFormat(formatStr, Locale.CHINA);
	    		mSimpleDateFormatCache.put(formatStr, format);
	    	}
    	}
    	
    	return format;
    }
    
    /**
     * Compares Build.BRAND case-sensitively, while the brand checks below ignore case.
     */
    public static boolean isMIBrand(){
		return "Xiaomi".equals(Build.BRAND);
	}
	
	public static boolean isSmartisanBrand(){
		return StringUtils.equalsIgnoreCase("smartisan", Build.BRAND);
	}

	public static boolean isHuaweiBrand(){
		return StringUtils.equalsIgnoreCase("huawei", Build.BRAND)
                || StringUtils.equalsIgnoreCase("honor", Build.BRAND);
	}
	
	/**
	 * 检测当前设备是否为 Android 5.0 及以上的 Moto E(第二代)
	 * 适用于   MotoE2(2G) / MotoE2(3G)
	 */
	public static boolean isMotoE2Brand(){
	    // Needs the brand, a model name containing the marker and Lollipop or newer; any other
	    // device returns false.
	    if("motorola".equalsIgnoreCase(Build.BRAND) && Build.MODEL.contains("MotoE2")){
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	    }
	    return false;
	}
	
	/**
     * 检测当前系统为MIUI V5
     */
    public static boolean isMiUIV5() {
		return checkSystemVersionName(KEY_MIUI_VERSION_NAME, "V5");
	}
    /**
     * 检测当前系统为MIUI V6
     */
    public static boolean isMiUIV6() {
		return checkSystemVersionName(KEY_MIUI_VERSION_NAME, "V6");
    }
    /**
     * Reads one build property with an empty default and returns true if it equals any of the
     * given names, ignoring case. For example, a V9 value fails the three-name check below. An
     * IOException is printed and the method returns false.
     */
    private static boolean checkSystemVersionName(String key, String ... names) {
        try {
            final PhoneTypeUtil.BuildProperties prop = PhoneTypeUtil.BuildProperties.newInstance();
            final String versionName = prop.getProperty(key, "");
            for (String name : names) {
                if (name.equalsIgnoreCase(versionName)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    
	/**
	 * 检测当前系统为MIUI V6、V7或V8
	 */
	public static boolean isMiUIV6orAbove() {
		return checkSystemVersionName(KEY_MIUI_VERSION_NAME, "V6", "V7", "V8");
	}
	
	public static boolean isVivoBrand() {
		return PhoneType.VIVO == PhoneType.getPhoneTypeByBrand(Build.BRAND);
	}
    
    
}
