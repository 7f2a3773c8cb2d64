package cn.dallevan.ftimpl.init.task;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.dallevan.apk.ApkInfoUtil;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task.TaskItem;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.persist.PersistKey;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.log.LogCollector;
import cn.dallevan.log.aclog.AcLogManager;

/**
 * Init step that starts log collection: from here on, stats and errors are kept and sent, with
 * the headers known by now. The game's id (its GAMEID meta-data), version and channel id are
 * stored first, so the headers carry them.
 */
public class InitLogTask extends TaskItem {

    @Override
    public void run() {
        Context context = AppContextHelper.appContext();
        String gameId = ApkInfoUtil.getConfigValue(context, "GAMEID");
        if (gameId != null) {
            PersistStore.put(PersistKey.GAME_ID, Integer.valueOf(gameId));
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            PersistStore.put(PersistKey.GAME_VER_NAME, info.versionName);
            PersistStore.put(PersistKey.GAME_VER_CODE, info.versionCode);
        } catch (Exception e) {
            LogHelper.w("InitLogTask", "no package info: " + e);
        }
        FTGameSdk.getChannelId(context);
        LogCollector.getInstance().init(context);
        AcLogManager.refreshAppenderHeaders();
    }
}
