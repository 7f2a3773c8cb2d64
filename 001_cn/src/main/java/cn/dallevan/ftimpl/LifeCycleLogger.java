/*
 * Implements each IActivityLifeCycle callback by writing debug lines under one tag and doing
 * nothing else, so it has no effect on the Activity or on SDK state.
 */
package cn.dallevan.ftimpl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.log.LogHelper;

public class LifeCycleLogger implements IActivityLifeCycle {
    /**
     * Shared by every callback, so all lifecycle lines can be filtered together.
     */
    private static final String TAG = "Main_SDK";

    @Override
    public void onCreate(Activity activity) {
        LogHelper.d(TAG, "onCreate call");
    }

    @Override
    public void onStart(Activity activity) {
        LogHelper.d(TAG, "onStart call");
    }

    @Override
    public void onRestart(Activity activity) {
        LogHelper.d(TAG, "onRestart call");
    }

    @Override
    public void onResume(Activity activity) {
        LogHelper.d(TAG, "onResume call");
    }

    @Override
    public void onPause(Activity activity) {
        LogHelper.d(TAG, "onPause call");
    }

    @Override
    public void onStop(Activity activity) {
        LogHelper.d(TAG, "onStop call");
    }

    @Override
    public void onDestroy(Activity activity) {
        LogHelper.d(TAG, "onDestory call");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        LogHelper.d(TAG, "onNewIntent call");
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LogHelper.d(TAG, "onConfigurationChanged call");
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        LogHelper.d(TAG, "onSaveInstanceState call");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult call");
        // Unlike the other callbacks, this one also logs the request and result codes, each on its
        // own line; the Intent itself is not logged.
        LogHelper.d(TAG, "onActivityResult:\nrequestCode:" + requestCode + "\nresultCode:" + resultCode);
    }
}
