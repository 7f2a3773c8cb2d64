/*
 * A permission request interface that also takes Activity calls passed on to it. attach binds an
 * Activity, and the lifecycle, input, menu, window and result methods match the Activity callbacks
 * of the same names.
 */
package cn.dallevan.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import cn.dallevan.base.param.SDKParams;

public interface IPermissionRequestBridge {
    /**
     * Reports through PermissionResultCallbackBridge rather than PermissionResultCallBack, though
     * both declare the same three methods.
     */
    void requestPermissionsForResult(String[] permissions, PermissionResultCallbackBridge listener, SDKParams params);

    boolean hasPermission(String permission);

    void attach(Activity activity);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    void onSaveInstanceState(Bundle outState);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    boolean onCreateOptionsMenu(Menu menu);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onRestoreInstanceState(Bundle savedInstanceState);

    boolean dispatchKeyEvent(KeyEvent event);

    boolean onOptionsItemSelected(MenuItem item);

    boolean onTouchEvent(MotionEvent event);

    void onBackPressed();

    void onWindowAttributesChanged(WindowManager.LayoutParams attrs);

    void onWindowFocusChanged(boolean hasFocus);

    /**
     * Marked for API 23 (M), the level at which Activities receive runtime permission results.
     */
    @TargetApi(Build.VERSION_CODES.M)
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onCreate(Bundle savedInstanceState);
}
