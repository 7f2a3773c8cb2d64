/*
 * Forwards each Activity callback, with its arguments unchanged, to the wrapped core lifecycle.
 * With a null core every callback does nothing, so the channel adds no behaviour of its own here.
 */
package cn.dallevan.channel.official;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.dallevan.base.adapter.IActivityLifeCycle;

/**
 * The channel's Activity callbacks: each goes on to the core's lifecycle when it has one.
 */
public class ActivityLifeCycle implements IActivityLifeCycle {

    /**
     * May be null; each callback checks it instead of the constructor rejecting it.
     */
    private final IActivityLifeCycle core;

    public ActivityLifeCycle(IActivityLifeCycle core) {
        this.core = core;
    }

    /**
     * Only forwards, so the core sees onCreate without a savedInstanceState Bundle, which this
     * signature does not carry.
     */
    @Override
    public void onCreate(Activity activity) {
        if (core != null) {
            core.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (core != null) {
            core.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (core != null) {
            core.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (core != null) {
            core.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (core != null) {
            core.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (core != null) {
            core.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (core != null) {
            core.onDestroy(activity);
        }
    }

    /**
     * The new Intent goes to the core as received.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (core != null) {
            core.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (core != null) {
            core.onConfigurationChanged(activity, newConfig);
        }
    }

    /**
     * The core writes into the same outState Bundle that the activity saves.
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (core != null) {
            core.onSaveInstanceState(activity, outState);
        }
    }

    /**
     * requestCode, resultCode and data pass through unfiltered, so the core must recognise its own
     * request codes.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (core != null) {
            core.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
