/*
 * Wraps the download library's UCDownloadManager singleton behind one lazily created instance.
 * init passes the application context and version to the library, and createTask returns the id
 * that the start, stop, release, reset and stat calls take. Every library call returns an int, and
 * 10000 is the only value treated as success. Any other value is logged; apart from init and
 * createTask, it also turns the method's result into false.
 */
package cn.dallevan.base.download;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.downloadlib.IUCDownloadManager;
import cn.dallevan.downloadlib.UCDownloadManager;
import cn.dallevan.downloadlib.parameter.Constant;
import cn.dallevan.downloadlib.parameter.GetTaskId;
import cn.dallevan.downloadlib.parameter.InitParam;
import cn.dallevan.downloadlib.parameter.ServerResourceParam;
import cn.dallevan.downloadlib.parameter.TaskParam;

import java.util.HashMap;
import java.util.Map;

/**
 * NG下载
 */
public class NgDownloadManager {

    private static NgDownloadManager instance = null;
    /**
     * Per-instance field holding the simple class name, used as the tag for most log messages.
     */
    private String TAG = getClass().getSimpleName();

    private NgDownloadManager() {
    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized NgDownloadManager getInstance() {
        if (instance == null) {
            instance = new NgDownloadManager();
        }
        return instance;
    }

    //NG初始化
    public void init(String appVersion) {
        LogHelper.d("NGDownloadManager is init");

        IUCDownloadManager downloadlib = UCDownloadManager.getInstance();

        InitParam initParam = new InitParam();
        initParam.mAppKey = "YOUR_APP_KEY";
        initParam.mAppName = "dallevan";
        initParam.mAppVersion = appVersion;
        initParam.mPartnerId = "0";
        int ret = downloadlib.init(AppContextHelper.appContext(), initParam);
        // A failed init is only logged. Callers get no signal, and later task calls go to the
        // library anyway.
        if (ret != 10000) {
            LogHelper.d(TAG, "init is error:" + ret);
        }
    }

    /**
     * The returned id comes from the GetTaskId holder even when createTask reports failure, and
     * the HTTPS resource is added before that result is checked. taskParam must be non-null
     * because its toString is logged.
     */
    public long createTask(TaskParam taskParam, String httpsUrl) {
        LogHelper.d(TAG,"taskParam:" + taskParam.toString());
        GetTaskId getTaskId = new GetTaskId();
        int ret = UCDownloadManager.getInstance().createTask(taskParam, getTaskId);
        //添加https 任务
        if (!StringUtil.isEmpty(httpsUrl)) {
            ServerResourceParam res = new ServerResourceParam();
            res.mUrl = httpsUrl;
            res.mResType = Constant.ResourceType.RES_TYPE_HTTPS;
            UCDownloadManager.getInstance().addServerResource(getTaskId.getTaskId(), res);
        }
        LogHelper.d(TAG,"downloadTaskId:" + getTaskId.getTaskId());
        if (ret != 10000) {
            LogHelper.d(TAG, "createTask is error:" + ret);
        }
        return getTaskId.getTaskId();
    }


    // 开始任务

    public boolean startTask(long id) {
        boolean isSucess = true;
        int ret = UCDownloadManager.getInstance().startTask(id);
        if (ret != 10000) {
            LogHelper.d(TAG, "startTask is error:" + ret);
            // On 10006 the task is stopped and started again, and the retried result is returned.
            // stopTask's outcome is ignored, and this repeats for as long as 10006 comes back.
            if (ret == 10006) {
                stopTask(id);
                return startTask(id);
            }
            isSucess = false;
        } else {
            LogHelper.d(TAG,"getTaskId:" + id);
        }
        return isSucess;
    }


    //暂停
    public boolean stopTask(long id) {
        boolean isSuccess = true;
        LogHelper.d(TAG, "downloadTask is stop:" + id);
        int ret = UCDownloadManager.getInstance().stopTask(id);
        if (ret != 10000) {
            LogHelper.d(TAG, "stop is error:" + ret);
            LogHelper.d(TAG, "【downloadTask】\n" + id);
            isSuccess = false;
        }
        return isSuccess;
    }

    //释放
    public boolean releaseTask(long id) {
        boolean isSuccess = true;
        LogHelper.d(TAG, "downloadTask is release:" + id);
        int ret = UCDownloadManager.getInstance().releaseTask(id);
        if (ret != 10000) {
            LogHelper.d(TAG, "release is error:" + ret);
            LogHelper.d(TAG, "【downloadTask】\n" + id);
            isSuccess = false;
        }
        return isSuccess;
    }

    // 重置标识
    public boolean resetTask(long id) {
        boolean isSuccess = true;
        LogHelper.d(TAG, "downloadTask is release:" + id);
        int ret = UCDownloadManager.getInstance().resetTask(id);
        if (ret != 10000) {
            LogHelper.d(TAG, "release is error:" + ret);
            LogHelper.d(TAG, "【downloadTask】\n" + id);
            isSuccess = false;
        }
        return isSuccess;
    }

    //查询状态
    public boolean queryTaskStat(long id) {
        boolean isSuccess = true;
        LogHelper.d(TAG, "getTaskStat" + id);
        Map<String, String> map = new HashMap<String, String>();
        int ret = UCDownloadManager.getInstance().getTaskStat(id, map);
        LogHelper.d(TAG, "下载组件统计：" + map.toString());
        if (ret != 10000) {
            LogHelper.d(TAG, "getTaskStat is error:" + ret);
            LogHelper.d(TAG, "【downloadTask】\n" + id);
            isSuccess = false;
            LogHelper.stat(BizStat.DOWNLOAD_SUCCESS_NG_EXT).fail().add("errorCode", "" + ret).commit();
        } else {
            LogHelper.stat(BizStat.DOWNLOAD_SUCCESS_NG_EXT).success().add(map).commit();
        }
        return isSuccess;
    }
}
