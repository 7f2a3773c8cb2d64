package cn.dallevan.permission;

import android.app.AppOpsManager;
import android.content.Context;

import cn.dallevan.permission.combatible.AppOpsCompat;

/**
 * Checks a permission by its app op, where the system permission check alone is not enough
 * (SEND_SMS on MIUI).
 */
class OpsPermissionChecker {

    private OpsPermissionChecker() {
    }

    /**
     * The app op of a permission, or null when it has none.
     */
    static String toOp(String permission) {
        return AppOpsCompat.permissionToOp(permission);
    }

    /**
     * A permission with no app op counts as allowed; otherwise the app's own op mode decides.
     */
    static boolean check(Context context, String op) {
        return op == null || AppOpsCompat.checkOp(context, op, context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
