/*
 * Reports connectivity through the platform's ConnectivityManager: whether the active network is
 * connected, the first non-loopback interface address, and a coarse network type. The two
 * getNetworkType overloads run the same steps. One uses a passed Context and the other uses
 * AppContextHelper. Both build their result through getNetWorkTypeByCode, which fills a shared
 * code-to-name table on first use. isWifiNetwork and isMobileNetwork compare the resulting name
 * with strings from that table, so renaming an entry changes their answers.
 */
package cn.dallevan.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseArray;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtil {
    /**
     * Maps a code to a short name. -2 is the key used for wifi, 0 is the fallback, and the other
     * keys are compared against mobile subtypes.
     */
    private static final SparseArray<String> mNetTypeMap = new SparseArray<String>();

    /**
     * 获取网络是否连接
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = AppContextHelper.getConnectivityManager();
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Only the CONNECTED state counts. A network that is still connecting gives false here,
        // unlike in getNetworkType.
        if (ni == null || ni.getState() != NetworkInfo.State.CONNECTED) {
            return false;
        }
        return true;
    }

    /**
     * 获取手机的IP地址
     */
    public static String getIP() {
        try {
            // Interfaces and addresses are checked in enumeration order, and the first
            // non-loopback one is returned, IPv4 or IPv6 alike. Any error, or no match, gives an
            // empty string.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * 获取手机的网络类型,包括 2G,3G,4G,WIFI,UNKNOWN(未知)
     */
    public static NetworkType getNetworkType(Context context) {
        NetworkType nwt = null;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = manager.getActiveNetworkInfo();
            // With no active network, wifi is tried before mobile, and whichever reports itself
            // available is inspected.
            if (ni == null) {
                NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (wifiInfo != null && wifiInfo.isAvailable()) {
                    ni = wifiInfo;
                } else if (mobileInfo != null && mobileInfo.isAvailable()) {
                    ni = mobileInfo;
                }
            }
            if (ni != null) {
                // A roaming network counts even when it is neither connected nor connecting.
                if (ni.isConnectedOrConnecting() || ni.isRoaming()) {
                    int type = ni.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        // Wifi is named by key -2. Mobile networks are named by their subtype; for
                        // example, subtype 13 maps to "4g".
                        nwt = getNetWorkTypeByCode(-2);
                    } else {
                        nwt = getNetWorkTypeByCode(ni.getSubtype());
                    }
                }
            }
        } catch (Exception e) {
        }

        // An exception, a missing network or an inactive one all end here with code 0 ("unknown"),
        // so the result is never null.
        if (nwt == null) {
            nwt = getNetWorkTypeByCode(0);
        }
        return nwt;
    }

    /**
     * Same steps as getNetworkType(Context), but the ConnectivityManager comes from
     * AppContextHelper.
     */
    public static NetworkType getNetworkType() {
        NetworkType nwt = null;
        try {
            ConnectivityManager manager = AppContextHelper.getConnectivityManager();
            NetworkInfo ni = manager.getActiveNetworkInfo();
            if (ni == null) {
                NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (wifiInfo != null && wifiInfo.isAvailable()) {
                    ni = wifiInfo;
                } else if (mobileInfo != null && mobileInfo.isAvailable()) {
                    ni = mobileInfo;
                }
            }
            if (ni != null) {
                if (ni.isConnectedOrConnecting() || ni.isRoaming()) {
                    int type = ni.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        nwt = getNetWorkTypeByCode(-2);
                    } else {
                        nwt = getNetWorkTypeByCode(ni.getSubtype());
                    }
                }
            }
        } catch (Exception e) {
        }

        if (nwt == null) {
            nwt = getNetWorkTypeByCode(0);
        }
        return nwt;
    }

    public static boolean isWifiNetwork(Context context) {
        return "wifi".equals(getNetworkType(context).getName());
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkType mNetworkType = getNetworkType(context);
        // Only the names 2g, 3g and 4g count as mobile. A subtype missing from the table has a
        // null name, so the result is false.
        return "2g".equals(mNetworkType.getName()) || "3g".equals(mNetworkType.getName()) || "4g".equals(mNetworkType.getName());
    }

    /**
     * Builds a new NetworkType on every call. A code with no table entry keeps its code but gets a
     * null name.
     */
    private static NetworkType getNetWorkTypeByCode(int code) {
        // The empty check serves as the first-use flag, since nothing in this class clears the
        // table.
        if (mNetTypeMap.size() == 0) {
            setDefaultNetMapping();
        }

        NetworkType nwt = new NetworkType();
        nwt.setCode(code);
        nwt.setName(mNetTypeMap.get(code));
        return nwt;
    }

    private static void setDefaultNetMapping() {
        mNetTypeMap.put(-2, "wifi");
        mNetTypeMap.put(0, "unknown");
        mNetTypeMap.put(1, "2g");
        mNetTypeMap.put(2, "2g");
        mNetTypeMap.put(3, "3g");
        mNetTypeMap.put(4, "2g");
        mNetTypeMap.put(5, "3g");
        mNetTypeMap.put(6, "3g");
        mNetTypeMap.put(7, "2g");
        mNetTypeMap.put(8, "3g");
        mNetTypeMap.put(9, "3g");
        mNetTypeMap.put(10, "3g");
        mNetTypeMap.put(11, "2g");
        mNetTypeMap.put(12, "3g");
        mNetTypeMap.put(13, "4g");
        mNetTypeMap.put(14, "3g");
        mNetTypeMap.put(15, "3g");
        mNetTypeMap.put(16, "2g");
        mNetTypeMap.put(17, "3g");
        mNetTypeMap.put(18, "4g");
    }
}
