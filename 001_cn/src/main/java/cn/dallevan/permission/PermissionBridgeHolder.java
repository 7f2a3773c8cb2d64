/*
 * Holds one shared bridge implementation. Setting it also wraps it in a PermissionRequestProxy and
 * installs that proxy in PermissionRequestManager, so later requests made through the manager
 * reach this bridge.
 */
package cn.dallevan.permission;

public class PermissionBridgeHolder {

    private IPermissionRequestBridge bridge;

    private PermissionBridgeHolder(){}

    public void setPermissionRequestBridge(IPermissionRequestBridge impl){
        this.bridge = impl;
        PermissionRequestManager.getInstance().setPermissionRequest(new PermissionRequestProxy(impl));
    }

    public IPermissionRequestBridge getPermissionRequestBridge(){
        return this.bridge;
    }

    public static final PermissionBridgeHolder getInstance(){
        return PermissionBridgeManagerHolder.INSTANCE;
    }

    /**
     * Lazy holder idiom: INSTANCE is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class PermissionBridgeManagerHolder {
        private static final PermissionBridgeHolder INSTANCE = new PermissionBridgeHolder();
    }
}
