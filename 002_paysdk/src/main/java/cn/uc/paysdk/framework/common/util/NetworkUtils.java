/*
 * Returns the active network's ConnectivityManager type. It returns -1 when there is no active
 * network, when it is not connected, or when the lookup throws, for example without network-state
 * permission.
 */
package cn.uc.paysdk.framework.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型: ConnectivityManager的类型值, 无网络时为-1
 */
public class NetworkUtils {

    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info == null || !info.isConnected() ? -1 : info.getType();
        } catch (Exception e) {
            return -1;
        }
    }
}
