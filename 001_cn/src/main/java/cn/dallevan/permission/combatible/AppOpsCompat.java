package cn.dallevan.permission.combatible;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App-op lookups of the platform (API 23 and up).
 */
public class AppOpsCompat {

    private AppOpsCompat() {
    }

    /**
     * The app op that guards a permission, or null when it has none.
     */
    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    /**
     * The mode of the op for the package, AppOpsManager.MODE_ALLOWED when it may run. An unknown
     * package gets MODE_ERRORED.
     */
    public static int checkOp(Context context, String op, String packageName) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            int uid = context.getPackageManager().getApplicationInfo(packageName, 0).uid;
            return appOps.checkOpNoThrow(op, uid, packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return AppOpsManager.MODE_ERRORED;
        }
    }
}
