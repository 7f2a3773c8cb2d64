/*
 * Queries the TelephonyManager for the network operator name and the line-1 phone number; an
 * exception (for example a missing permission, or no telephony service, so the manager is null)
 * and a null result both become an empty string.
 */
package cn.uc.paysdk.framework.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 运营商与本机号码, 无权限或取不到时为空串
 */
public class TelephonyUtils {

    public static String getNetworkOperatorName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }
}
