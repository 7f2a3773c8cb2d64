package cn.dallevan.ftimpl.appscan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.dallevan.base.task.TaskItem;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.xdata.XDataEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports the apps the user installed (system apps left out) as the XData event "app_list":
 * when the list differs from the one reported last, or always when forced (a package came or
 * went).
 */
public class AppListTask extends TaskItem {
    static final String EVENT = "app_list";
    private static final String PREF_LAST = "app_list_last";

    private final boolean force;

    public AppListTask(boolean force) {
        this.force = force;
    }

    @Override
    public void run() {
        PackageManager pm = AppContextHelper.appContext().getPackageManager();
        List<String> apps = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.add(info.packageName);
            }
        }
        Collections.sort(apps);
        String list = android.text.TextUtils.join(",", apps);
        if (!force && list.equals(Prefs.get(PREF_LAST, ""))) {
            return;
        }
        Map<String, Object> event = new HashMap<>();
        event.put("apps", list);
        event.put("count", apps.size());
        if (XDataEngine.getInstance().commitEvent(EVENT, event)) {
            Prefs.put(PREF_LAST, list);
        }
    }
}
