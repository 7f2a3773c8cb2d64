/*
 * Keeps process-wide SDK state in static fields: device details, host app identity, and the
 * current game and user taken from the init Bundle. init must run before code reads appContext,
 * because initDeviceInfo and loadPhoneInfo pass it to every device helper. init returns null on
 * success, or an SDKError with code 4109 when the app id and secret are missing and cannot be read
 * from the manifest. Each game id passed to init is kept in a synchronized list, while gameId
 * holds only the latest. A static block loads the shell version when the class loads.
 */
package cn.uc.paysdk.framework.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.util.DeviceIdUtils;
import cn.uc.paysdk.framework.common.util.DeviceUtils;
import cn.uc.paysdk.framework.common.util.ManifestKeyReader;
import cn.uc.paysdk.framework.common.util.NetworkUtils;
import cn.uc.paysdk.framework.common.util.PhoneFormatter;
import cn.uc.paysdk.framework.common.util.SignUtils;
import cn.uc.paysdk.framework.common.util.SystemUtils;
import cn.uc.paysdk.framework.common.util.TelephonyUtils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * SDK运行上下文
 */
public class SdkState {
    // 运行模式
    public static final int MODE_DEFAULT = 0;
    /**
     * Value of integrationMode; init falls back to MODE_DEFAULT when the bundle value is missing
     * or not an integer.
     */
    public static final int MODE_CUSTOM = 1;

    private static final String DEFAULT_KEY = "";
    private static final String DEFAULT_VALUE = "";
    public static final String DEFAULT_TAG = "";
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_CODE = "";
    public static final String DEFAULT_MESSAGE = "";
    public static final String DEFAULT_TYPE = "";

    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;
    public static final boolean DEFAULT_DEBUG = false;

    public static final String sdkPackage = "cn.uc.paysdk";
    public static final String platformCode = "PP";

    // 开发者设置
    public static Context appContext = null; // Context
    public static boolean debugMode = false; // debug模式(用于是否输出日志)
    public static int integrationMode = MODE_DEFAULT; // 集成模式(SDK能力)

    // 客户端参数
    public static String platform = "Android"; // 平台(Android/...)
    public static int guiStyleCode = 0;
    /**
     * Decimal string of the integer from NetworkUtils.getNetworkType.
     */
    public static String networkType;// 移动网络类型

    public static String appSignature; // 游戏签名信息
    public static String phoneNumber = ""; // 手机号
    public static String simOperator = ""; // 运营商标识

    public static String appName = ""; // 游戏名称

    public static String wifiMac = ""; // wifi mac
    public static String osVersion; // 操作系统版本

    public static String deviceId; // 机器ID
    public static String imei;
    public static String androidId; // Android ID

    public static String networkName = ""; // 网络运营商名称

    public static String channelId = ""; // 渠道ID

    public static String appId = "";
    public static String appSecret = "";
    public static String packageName = ""; // 游戏包名
    public static String sdkVersion = SdkConfig.versionName; // SDK版本
    /**
     * Default that loadSdkVersion overwrites when the shell build config class is present.
     */
    public static String sdkShellVersion = "5.2.1.9"; // sdk shell壳版本

    // 当前游戏和用户的参数
    public static String gameId = ""; // 游戏ID
    public static String userId = ""; // 帐号ID
    public static String ucid = "";
    public static String utdid = ""; // utdid
    public static String bizId = "";

    public static String sessionId = ""; // 会话ID

    public static String serviceTicket = ""; // service_ticket

    public static String gameSdkVersion = ""; // 游戏接入的sdk版本号

    public static String extraText = "";
    public static String extraTag = "";
    public static boolean extraEnabled = false;
    public static boolean extraReady = false;

    // 游戏ID列表
    private static List<String> activeGameIds = Collections
            .synchronizedList(new LinkedList<String>());

    static {
        // Runs while debugMode is still false, so a failure here prints nothing.
        loadSdkVersion();
    }

    /**
     * appContext is assigned first because every helper below, including loadPhoneInfo, receives
     * it.
     */
    private static void initDeviceInfo(Context context) {
        appContext = context;
        appSignature = SignUtils.getSignature(appContext);
        imei = DeviceUtils.getImei(appContext);
        androidId = DeviceUtils.getAndroidId(appContext);
        osVersion = SystemUtils.getOsVersion(appContext);
        deviceId = DeviceIdUtils.getDeviceId(appContext);
        appName = SystemUtils.getAppName(appContext);
        networkType = Integer.toString(NetworkUtils.getNetworkType(appContext));  //获取网络类型.
        loadPhoneInfo();
    }

	/**
	 * Looks up the shell's VERSION_NAME by reflection. The argument to get is ignored for a static
	 * field. A missing class or field, or a null value whose toString throws, leaves
	 * sdkShellVersion unchanged.
	 */
	public static void loadSdkVersion() {
		try {
			Class<?> buildConfigClass = Class.forName("cn.uc.paysdk.bridge.shell.ShellBuildConfig");
			Field versionNameField= buildConfigClass.getField("VERSION_NAME");
			Object val=versionNameField.get(buildConfigClass);
			sdkShellVersion=val.toString();
			Log.d("", ""+sdkShellVersion);
		} catch (Exception e) {
			if(debugMode){
				e.printStackTrace();
			}
		}		
	}

    /**
     * Public and callable again to refresh phone data, but it passes appContext as is, so it is
     * null before init.
     */
    public static void loadPhoneInfo() {
        wifiMac = DeviceUtils.getWifiMac(appContext);
        simOperator = DeviceUtils.getSimOperator(appContext);
        networkName = TelephonyUtils.getNetworkOperatorName(appContext);
        String number = TelephonyUtils.getPhoneNumber(appContext);
        phoneNumber = PhoneFormatter.format(number);
    }

    /**
     * init相关资源
     */
    public static SDKError init(Context context, Bundle bundle) {

    	// Repeated on each init, so the shell version is re-read even though the static block
    	// already tried.
    	loadSdkVersion();
        initDeviceInfo(context);
        // Debug
        debugMode = bundle.getBoolean("debug_mode", false);
        // Bundle.getString returns null for absent keys, so this and the following fields can
        // become null despite their empty initialisers.
        gameSdkVersion = bundle.getString("game_sdk_ver");

        channelId = bundle.getString("channel_id");

        // Locking the list makes the contains-then-add step atomic, so a game id is stored only
        // once; a missing game_id stores null.
        synchronized (activeGameIds) {
            gameId = bundle.getString("game_id");
            if (!activeGameIds.contains(gameId)) {
                activeGameIds.add(gameId);
            }
        }

        // 集成模式, 缺省设置为0
        String integration_mode = bundle.getString("integration_mode");
        // Example: "1" gives MODE_CUSTOM, while "abc" or an absent key gives MODE_DEFAULT.
        if (!TextUtils.isEmpty(integration_mode)) {
            try {
                integrationMode = Integer.parseInt(integration_mode);
            } catch (NumberFormatException e) {
                integrationMode = MODE_DEFAULT;
            }
        } else {
            integrationMode = MODE_DEFAULT;
        }

        // USER_ID
        ucid = bundle.getString("ucid");
        userId = bundle.getString("user_id");
        utdid = bundle.getString("utdid");
        sessionId = bundle.getString("session_id");
        serviceTicket = bundle.getString("service_ticket");
        bizId = bundle.getString("biz_id");
        // guiStyle
        String gui_style = bundle.getString("gui_style");
        if (!TextUtils.isEmpty(gui_style)) {
            try {
                guiStyleCode = Integer.parseInt(gui_style);
            } catch (NumberFormatException e) {
                guiStyleCode = 0;
            }
        } else {
            guiStyleCode = 0;
        }

        // bizId为空时, ucid与userId互相补全
        if ("".equals(bizId)) {
            // Applies only when biz_id is present and exactly empty; an absent key is null and
            // skips this. Example: ucid "123" copies into userId; if ucid is empty, ucid takes
            // userId's value.
            if (!TextUtils.isEmpty(ucid)) {
                userId = ucid;
            } else {
                ucid = userId;
            }
        }

        // packageName
        packageName = bundle.getString("original_packname");
        // Falls back to the host app's own package when no original package name is supplied.
        if (TextUtils.isEmpty(packageName)) {
            packageName = appContext.getPackageName();
        }

        // 获取 AppId 和 AppSecret
        appId = bundle.getString("app_id");
        appSecret = bundle.getString("app_secret");
        // The manifest is consulted when either value is missing, and the listener may fill one or
        // both. A false result or any exception returns error 4109; the fields set earlier in init
        // stay assigned.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            try {
                if (!ManifestKeyReader.read(appContext,
                        new ManifestKeyReader.KeyListener() {
                            @Override
                            public void onAppId(String val) {
                                appId = val;
                            }

                            @Override
                            public void onAppSecret(String val) {
                                appSecret = val;
                            }
                        })) {
                    return new SDKError("", 4109);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return new SDKError("", 4109);
            }
        }

        if (debugMode) {
            Log.d("UCID", ucid == null ? "null" : ucid);
        }
        // A null result signals success to the caller.
        return null;
    }

    /**
     * 是否仅只有UCID模式
     */
    public static boolean isUcidOnly(Bundle bundle) {
        // Mirrors init's biz_id rule but reads the bundle directly, so it can be called before
        // init.
        String ucid = bundle.getString("ucid");
        String bizId = bundle.getString("biz_id");
        return "".equals(bizId) && !TextUtils.isEmpty(ucid);
    }

    /**
     * Unconditionally reports the SDK as enabled.
     */
    public static boolean isEnabled() {
        return true;
    }
}
