package cn.dallevan.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;

/**
 * 权限检测
 */
public final class PermissionChecker {

    /**
     * 权限授予状态
     *
     * @see #PERMISSION_GRANTED
     * @see #PERMISSION_DENIED
     * @see #PERMISSION_DENIED_APP_OP
     */
    public @interface PermissionResult {
    }

    /** 权限已授予 */
    public static final int PERMISSION_GRANTED = 0;

    /** 权限未授予 */
    public static final int PERMISSION_DENIED = -1;

    /** 权限被锁定 */
    public static final int PERMISSION_DENIED_APP_OP = -2;

    private PermissionChecker() {
    }

    /**
     * 检测权限
     *
     * @param context     上下文
     * @param permission  权限字符串
     * @param pid         进程id
     * @param uid         用户id
     * @param packageName PackageName
     * @return {@link #PERMISSION_GRANTED}授予权限，{@link #PERMISSION_DENIED}权限未授予,{@link #PERMISSION_DENIED_APP_OP} 权限被锁定
     */
    public static int checkPermission(Context context, String permission, int pid, int uid,
                                      String packageName) {
        if (context == null || permission == null) {
            return PERMISSION_DENIED;
        }
        // A denied permission returns DENIED at once, before any app-op check.
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return PERMISSION_DENIED;
        }
        // A permission with no app op is decided by the check above alone.
        final String op = cn.dallevan.permission.combatible.AppOpsCompat.permissionToOp(permission);

        if (op == null) {
            return PERMISSION_GRANTED;
        } else {
            // With no package given, the first package sharing the uid is checked. A uid with no
            // packages counts as denied.
            if (packageName == null) {
                String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
                if (packageNames == null || packageNames.length <= 0) {
                    return PERMISSION_DENIED;
                }
                packageName = packageNames[0];
            }

            int mode = cn.dallevan.permission.combatible.AppOpsCompat.checkOp(context, op, packageName);
            // Any mode other than MODE_ALLOWED is reported as DENIED_APP_OP, never as DENIED.
            if (mode == AppOpsManager.MODE_ALLOWED) {
                return PERMISSION_GRANTED;
            } else {
                return PERMISSION_DENIED_APP_OP;
            }
        }
    }
    /**
     * 检测自身权限
     *
     * @param context    上下文
     * @param permission 权限字符串
     * @return {@link #PERMISSION_GRANTED}授予权限，{@link #PERMISSION_DENIED}权限未授予,{@link #PERMISSION_DENIED_APP_OP} 权限被锁定
     */
    public static int checkSelfPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return PERMISSION_DENIED;
        }
        return checkPermission(context, permission, android.os.Process.myPid(), android.os.Process.myUid(),
                context.getPackageName());
    }

    /**
     * 检测调用者权限
     *
     * @param context    上下文
     * @param permission 权限名称
     * @param packageName PackageName
     * @return {@link #PERMISSION_GRANTED}授予权限，{@link #PERMISSION_DENIED}权限未授予,{@link #PERMISSION_DENIED_APP_OP} 权限被锁定
     */
    public static int checkCallingPermission(Context context, String permission,
                                             String packageName) {
        // A call from this same process is always reported as DENIED here; checkSelfPermission
        // covers that case.
        if (context == null || permission == null ||
                Binder.getCallingPid() == android.os.Process.myPid()) {
            return PERMISSION_DENIED;
        }
        return checkPermission(context, permission, Binder.getCallingPid(), Binder.getCallingUid(), packageName);
    }

    /**
     * 检测调用者或自身权限
     *
     * @param context    上下文
     * @param permission 权限名称
     * @return {@link #PERMISSION_GRANTED}授予权限，{@link #PERMISSION_DENIED}权限未授予,{@link #PERMISSION_DENIED_APP_OP} 权限被锁定
     */
    public static int checkCallingOrSelfPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return PERMISSION_DENIED;
        }
        String packageName = null;
        // An in-process call uses the own package name. Otherwise null lets checkPermission take
        // the caller uid's first package.
        if (Binder.getCallingPid() == android.os.Process.myPid()) {
            packageName = context.getPackageName();
        }
        return checkPermission(context, permission, Binder.getCallingPid(), Binder.getCallingUid(), packageName);
    }

}
