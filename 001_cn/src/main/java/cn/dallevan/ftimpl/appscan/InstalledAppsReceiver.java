package cn.dallevan.ftimpl.appscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dallevan.base.task.ParallelTasks;

/**
 * A package was installed or removed: the app list is reported again.
 */
public class InstalledAppsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new ParallelTasks.Builder().add(new AppListTask(true)).build().run();
    }
}
