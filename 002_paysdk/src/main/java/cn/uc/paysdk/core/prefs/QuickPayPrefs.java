/*
 * Stores the user's quick-pay switch under one key in a private preferences file. hasChoice is the
 * only way to tell "never set" from "turned off", since isChecked returns false for both.
 * setChecked uses apply, so the write finishes in the background.
 */
package cn.uc.paysdk.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户对支付宝快付开关的选择
 */
public class QuickPayPrefs {

    private static final String PREFS = "cn.uc.paysdk.quickpay";
    private static final String KEY_CHECKED = "checked";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean hasChoice(Context context) {
        return prefs(context).contains(KEY_CHECKED);
    }

    public static boolean isChecked(Context context) {
        return prefs(context).getBoolean(KEY_CHECKED, false);
    }

    public static void setChecked(Context context, boolean checked) {
        prefs(context).edit().putBoolean(KEY_CHECKED, checked).apply();
    }
}
