/*
 * Holds the last activity passed in through a weak reference, so getActivity returns null before
 * any set or once it is collected.
 */
package cn.uc.gamesdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 保存游戏传入的Activity，不阻止其回收
 */
public class ActivityHolder {

    private static WeakReference<Activity> sActivity = new WeakReference<Activity>(null);

    public static void setActivity(Activity activity) {
        sActivity = new WeakReference<Activity>(activity);
    }

    public static Activity getActivity() {
        return sActivity.get();
    }
}
