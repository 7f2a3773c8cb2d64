package cn.dallevan.ftimpl.preinit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

/**
 * What the game must declare before init can start: the SDK talks to its server, so the app's
 * manifest needs the network permissions (normal permissions, granted with the install).
 */
public class PreInitChecker {
    private static final String[] PERMISSIONS = {
            "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"};

    private String errorMessage;

    public boolean check(Context context) {
        List<String> declared;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            declared = info.requestedPermissions == null ? Arrays.<String>asList() : Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            errorMessage = "未找到应用信息";
            return false;
        }
        for (String permission : PERMISSIONS) {
            if (!declared.contains(permission)) {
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
