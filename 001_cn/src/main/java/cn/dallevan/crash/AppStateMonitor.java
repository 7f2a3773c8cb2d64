package cn.dallevan.crash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.dallevan.base.utils.AppContextHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app comes to the foreground (0) or goes to the background (1),
 * from the started activities of the application. Started on first use, it counts from then on.
 */
public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {

    public static final int STATE_FOREGROUND = 0;
    public static final int STATE_BACKGROUND = 1;

    private static class Holder {
        private static final AppStateMonitor INSTANCE = new AppStateMonitor();
    }

    public static AppStateMonitor getInstance() {
        return Holder.INSTANCE;
    }

    private final List<IStateChanage> listeners = new CopyOnWriteArrayList<IStateChanage>();
    private int startedCount = 0;

    private AppStateMonitor() {
        AppContextHelper.application().registerActivityLifecycleCallbacks(this);
    }

    public void register(IStateChanage listener) {
        listeners.add(listener);
    }

    private void notifyState(int state) {
        for (IStateChanage listener : listeners) {
            listener.update(state);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            notifyState(STATE_FOREGROUND);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // an activity started before the monitor stops without having been counted
        startedCount = Math.max(0, startedCount - 1);
        if (startedCount == 0) {
            notifyState(STATE_BACKGROUND);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
