package cn.dallevan.crash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.dallevan.base.utils.AppContextHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app comes to the foreground (state 0) or goes to the background
 * (state 1), from the lifecycle of the app's activities. It starts watching at the first
 * register; the app goes to the background when an activity stops while none is resumed.
 */
public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {
    private static final AppStateMonitor INSTANCE = new AppStateMonitor();
    private final List<IStateChanage> listeners = new CopyOnWriteArrayList<>();
    private boolean attached;
    private boolean background;
    private int resumedCount;

    private AppStateMonitor() {
    }

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void register(IStateChanage listener) {
        if (!attached) {
            AppContextHelper.application().registerActivityLifecycleCallbacks(this);
            attached = true;
        }
        listeners.add(listener);
    }

    private void notifyState(int state) {
        for (IStateChanage listener : listeners) {
            listener.update(state);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        if (background) {
            background = false;
            notifyState(0);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedCount = Math.max(0, resumedCount - 1);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (resumedCount == 0 && !background && !activity.isChangingConfigurations()) {
            background = true;
            notifyState(1);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
