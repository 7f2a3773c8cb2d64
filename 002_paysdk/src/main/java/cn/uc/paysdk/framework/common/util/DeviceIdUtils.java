/*
 * Returns a device id kept in private shared preferences, generating a random UUID on the first
 * call and storing it as 32 hex characters without dashes. The method is synchronized, so two
 * threads cannot create different ids; apply writes the value in the background.
 */
package cn.uc.paysdk.framework.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 机器ID: 首次生成后保存在本地
 */
public class DeviceIdUtils {

    private static final String PREFS = "cn.uc.paysdk.device";
    private static final String KEY_DEVICE_ID = "device_id";

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
