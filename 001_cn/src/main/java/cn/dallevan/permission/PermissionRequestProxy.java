/*
 * Adapts an IPermissionRequestBridge to both IPermissionRequest and IProxyBridge. A permission
 * request copies the caller's SDKParams into a new instance and wraps the caller's
 * PermissionResultCallBack in a PermissionResultCallbackBridge. That wrapper relays onGranted,
 * onDenied and finished one to one. Every activity lifecycle, input, menu, window and
 * permission-result callback is passed straight to the bridge, and for methods that return a
 * boolean the bridge's return value comes back unchanged.
 */
package cn.dallevan.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import cn.dallevan.base.activity.proxy.IProxyBridge;
import cn.dallevan.base.param.SDKParams;

import java.util.Iterator;
import java.util.Map;

public class PermissionRequestProxy implements IProxyBridge,IPermissionRequest {

    private IPermissionRequestBridge bridge;

    public PermissionRequestProxy(IPermissionRequestBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void requestPermissionsForResult(String[] permissions, final PermissionResultCallBack perCallBack, SDKParams params) {
        // The bridge gets its own SDKParams holding the same key/value entries, so changes it
        // makes to that map do not touch the caller's params. Only the map is new; the values
        // themselves are shared. A null params stays null.
        SDKParams bridgeParams = null;
        if(params != null){
            bridgeParams = new SDKParams();
            Iterator<Map.Entry<String,Object>> iterator = params.iterator();
            while(iterator.hasNext()){
                Map.Entry<String,Object> entry = iterator.next();
                bridgeParams.put(entry.getKey(),entry.getValue());
            }
        }
        // The anonymous callback does nothing except forward to perCallBack, so perCallBack must
        // be non-null whenever the bridge reports a result.
        bridge.requestPermissionsForResult(permissions, new PermissionResultCallbackBridge() {
            @Override
            public void onGranted(String permission) {
                perCallBack.onGranted(permission);
            }

            @Override
            public void onDenied(String permission) {
                perCallBack.onDenied(permission);
            }

            @Override
            public void finished(Bundle data) {
                perCallBack.finished(data);
            }
        }, bridgeParams);
    }

    @Override
    public boolean hasPermission(String permission) {
        return bridge.hasPermission(permission);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle method below forwards once, with the same arguments, and adds no work of
        // its own before or after the call.
        bridge.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        bridge.onStart();
    }

    @Override
    public void attach(Activity activity) {
        bridge.attach(activity);
    }

    @Override
    public void onRestart() {
        bridge.onRestart();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        bridge.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onResume() {
        bridge.onResume();
    }

    @Override
    public void onPause() {
        bridge.onPause();
    }

    @Override
    public void onStop() {
        bridge.onStop();
    }

    @Override
    public void onDestroy() {
        bridge.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        bridge.onSaveInstanceState(outState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        bridge.onNewIntent(intent);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        bridge.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The event is reported as handled exactly when the bridge returns true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return bridge.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        bridge.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return bridge.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return bridge.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        bridge.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return bridge.onKeyUp(keyCode,event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return bridge.onKeyDown(keyCode,event);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        bridge.onWindowAttributesChanged(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        bridge.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return bridge.dispatchKeyEvent(event);
    }

    /**
     * The system's permission results go to the bridge, which can then report them through the
     * callback wrapper built in requestPermissionsForResult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        bridge.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
