package cn.dallevan.ftimpl.preinit;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the game must grant before init can start: the SDK talks to its server, so the app needs
 * the network permissions.
 */
public class PreInitChecker {
    private static final String[] PERMISSIONS = {
            "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"};

    private String errorMessage;

    public boolean check(Context context) {
        for (String permission : PERMISSIONS) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                errorMessage = "缺少权限:" + permission;
                return false;
            }
        }
        errorMessage = null;
        return true;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
