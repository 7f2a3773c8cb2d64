/*
 * Reads the running OS release string and the app's display label, returning an empty string when
 * the label is null.
 */
package cn.uc.paysdk.framework.common.util;

import android.content.Context;
import android.os.Build;

/**
 * 系统与应用信息
 */
public class SystemUtils {

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getAppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }
}
