/*
 * Acts as a process-wide IPermissionRequest that forwards each call to the implementation
 * installed with setPermissionRequest. When nothing is installed, requests are dropped and
 * hasPermission reports false.
 */
package cn.dallevan.permission;

import cn.dallevan.base.param.SDKParams;

public class PermissionRequestManager implements IPermissionRequest {

    private IPermissionRequest permissionRequest;

    private PermissionRequestManager(){}

    public void setPermissionRequest(IPermissionRequest impl){
        // A null argument is ignored, so an implementation installed earlier stays in place.
        if(impl != null){
            this.permissionRequest = impl;
        }
    }

    public IPermissionRequest getPermissionRequest(){
        return this.permissionRequest;
    }

    public static final PermissionRequestManager getInstance(){
        return PermissionRequestManagerHolder.INSTANCE;
    }

    @Override
    public void requestPermissionsForResult(String[] permissions, PermissionResultCallBack perCallBack, SDKParams params) {
        // With no implementation, the callback is never invoked.
        if(permissionRequest != null){
            permissionRequest.requestPermissionsForResult(permissions,perCallBack,params);
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissionRequest != null ? permissionRequest.hasPermission(permission):false;
    }

    private static class PermissionRequestManagerHolder {
        private static final PermissionRequestManager INSTANCE = new PermissionRequestManager();
    }
}
