package cn.dallevan.ftimpl.init.task;

import cn.dallevan.base.download.NgDownloadManager;
import cn.dallevan.base.task.TaskItem;
import cn.dallevan.ftimpl.FTGameSdkImpl;

/**
 * Starts the download library that game updates go through.
 */
public class InitDownloadTask extends TaskItem {

    @Override
    public void run() {
        NgDownloadManager.getInstance().init(FTGameSdkImpl.getVersion());
    }
}
