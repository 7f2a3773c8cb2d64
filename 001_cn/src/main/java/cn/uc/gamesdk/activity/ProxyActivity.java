package cn.uc.gamesdk.activity;

import cn.dallevan.base.activity.proxy.BridgeActivity;
import cn.dallevan.base.activity.proxy.IProxyBridge;
import cn.dallevan.permission.PermissionRequestManager;

/**
 * Declared activity that lends itself to a delegate chosen by the intent's "requestMode": 1 is
 * the permission request set on PermissionRequestManager. It attaches itself to the delegate and
 * hands on every callback. With no delegate for the mode it finishes at once.
 */
public class ProxyActivity extends BridgeActivity {
    private static final String REQUEST_MODE_KEY = "requestMode";
    private static final int REQUEST_MODE_PERMISSION = 1;

    @Override
    protected IProxyBridge createBridge() {
        if (getIntent().getIntExtra(REQUEST_MODE_KEY, 0) == REQUEST_MODE_PERMISSION
                && PermissionRequestManager.getInstance().getPermissionRequest() instanceof IProxyBridge) {
            return (IProxyBridge) PermissionRequestManager.getInstance().getPermissionRequest();
        }
        return null;
    }

    /** Back closes the proxy once the delegate has seen it. */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
