package cn.dallevan.ftimpl.init.task;

import cn.dallevan.base.task.TaskItem;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.log.LogCollector;
import cn.dallevan.log.aclog.AcLogManager;

/**
 * Init step that starts log collection: from here on, stats and errors are kept and sent, with
 * the headers known by now.
 */
public class InitLogTask extends TaskItem {

    @Override
    public void run() {
        LogCollector.getInstance().init(AppContextHelper.appContext());
        AcLogManager.refreshAppenderHeaders();
    }
}
