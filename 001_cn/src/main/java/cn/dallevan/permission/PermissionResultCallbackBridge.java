package cn.dallevan.permission;

import android.os.Bundle;

/**
 * Same methods as PermissionResultCallBack, used with IPermissionRequestBridge.
 */
public interface PermissionResultCallbackBridge {
    void finished(Bundle bundle);

    /**
     * 授予权限
     *
     * @param permission 授予的权限
     */
    void onGranted(String permission);

    /**
     * 拒绝权限
     *
     * @param permission 拒绝的权限
     */
    void onDenied(String permission);

}
