/*
 * Holds the keys, mode values and user-facing Chinese strings for the permission flow.
 * PERMISSION_TIPS pairs each of the three permissions in PERMISSION_LIST with a consequence text
 * and a permission description. These two strings fit the two %s slots of PERMISSION_TIP_FORMAT.
 */
package cn.dallevan.permission;

import android.util.Pair;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 权限常量类
 */
public class PermissionConstants {
    /**flag: 权限*/
    public static final String PREF_PERMISSION = "permission";
    /**flag： 配置*/
    public static final String PREF_PERMISSION_CONFIG = "permissionConfig";

    /**flag：是否第一次获取权限，true：是，false：否*/
    public static final String PREF_FIRST_RUN = "fisrtRun";
    private static final String GAME_UPDATE_FAILED = "游戏无法正常更新";

    public static final String PARTIAL_FEATURE_UNAVAILABLE = "部分功能不可用";
    private static final String SMS_LOGIN_UNAVAILABLE = "无法正常使用短信登录";
    private static final String ACCOUNT_LOST = "账号丢失";

    /** flag: 提示信息格式 */
    public static final String PERMISSION_TIP_FORMAT = "当前的设置可能导致 %s，请点击下方的“设置”，在应用信息中→打开权限管理→允许 %s";
    /**
     * The field is public and non-final, but the static block assigns it an unmodifiable map, so
     * put on it throws UnsupportedOperationException. The raw Pair holds the consequence as first
     * and the description as second.
     */
    public static Map<String, Pair> PERMISSION_TIPS;

    /** flag：权限描述内容 */
    public static final String STORAGE_PERMISSION_DESC = "读写手机存储";
    public static final String SMS_PERMISSION_DESC = "发送短信";
    public static final String PHONE_STATE_PERMISSION_DESC = "读取手机信息";

    static {
        // For example, formatting PERMISSION_TIP_FORMAT with the SEND_SMS pair's first and second
        // fills in "无法正常使用短信登录" and "发送短信".
        Map<String, Pair> temp = new HashMap<>();
        temp.put("android.permission.WRITE_EXTERNAL_STORAGE", new Pair<>(GAME_UPDATE_FAILED, STORAGE_PERMISSION_DESC));
        temp.put("android.permission.SEND_SMS", new Pair<>(SMS_LOGIN_UNAVAILABLE, SMS_PERMISSION_DESC));
        temp.put("android.permission.READ_PHONE_STATE", new Pair<>(ACCOUNT_LOST, PHONE_STATE_PERMISSION_DESC));

        PERMISSION_TIPS = Collections.unmodifiableMap(temp);
    }


    /** flag：权限默认需求等级 */
    public static final int DEFAULT_LEVEL = 1;
    /** flag：权限对话框配置 弹出对话框 */
    public static final String KEY_OPEN_DIALOG = "opendialog";
    /** flag： 权限对话框配置 跳转到应用权限设置页 */
    public static final String KEY_GO_TO_SETTING = "goToSetting";
    /** flag： 权限对话框配置 关闭对话框 */
    public static final String KEY_DISABLE_DIALOG = "disableDialog";
    /** flag：标志位 */
    public static final String KEY_FLAG = "flag";

    /** 模式 */
    public final static int MODE_FIRST = 1;
    /**
     * The modes run from 1 to 4, and MODE_DEFAULT (0) is declared separately below.
     */
    public final static int MODE_SECOND = 2;
    public final static int MODE_THIRD = 3;
    public final static int MODE_FOURTH = 4;

    /** flag：appops 键 */
    public static final String KEY_APP_OPS = "appops";

    /** flag：默认模式 */
    public static final int MODE_DEFAULT = 0;
    /** 权限对话框弹出次数 */
    public final static String KEY_COUNT = "KEY_COUNT";

    /** 权限对话框取消次数，不同意授予权限 */
    public final static String KEY_CANCEL_COUNT = "KEY_CANCEL_COUNT";

    /** 权限对话框关闭次数 */
    public final static String KEY_TURN_OFF_COUNT = "KEY_TURN_OFF_COUNT";

    /** flag 权限列表 */
    public static final String[] PERMISSION_LIST = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE", "android.permission.SEND_SMS"};

}
