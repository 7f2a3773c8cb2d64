/*
 * Requests runtime permissions with a result callback and checks whether one permission is held.
 */
package cn.dallevan.permission;

import cn.dallevan.base.param.SDKParams;

public interface IPermissionRequest {
    void requestPermissionsForResult(String[] permissions, PermissionResultCallBack listener, SDKParams params);

    boolean hasPermission(String permission);
}
