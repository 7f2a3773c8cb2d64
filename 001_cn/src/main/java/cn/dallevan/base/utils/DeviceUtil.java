/*
 * Each getter initializes HardwareUtil with the application context right before its read, so
 * callers never need a separate setup step.
 */
package cn.dallevan.base.utils;

import com.brinovio.common.util.device.HardwareUtil;

/**
 * Device identifiers, read through HardwareUtil with the running application.
 */
public class DeviceUtil {

    public static String getIMEI() {
        HardwareUtil.initialize(AppContextHelper.appContext());
        return HardwareUtil.getIMEI();
    }

    public static String getIMSI() {
        HardwareUtil.initialize(AppContextHelper.appContext());
        return HardwareUtil.getImsi();
    }

    public static String getMAC() {
        HardwareUtil.initialize(AppContextHelper.appContext());
        return HardwareUtil.getMacAddress();
    }
}
