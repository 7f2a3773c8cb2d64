/*
 * Stand-in for the download library's manager interface: the calls NgDownloadManager makes.
 * Every call answers a Constant code (Constant.OK on success).
 */
package cn.dallevan.downloadlib;

import android.content.Context;

import cn.dallevan.downloadlib.parameter.GetTaskId;
import cn.dallevan.downloadlib.parameter.InitParam;
import cn.dallevan.downloadlib.parameter.ServerResourceParam;
import cn.dallevan.downloadlib.parameter.TaskParam;

import java.util.Map;

public interface IUCDownloadManager {
    int init(Context context, InitParam param);

    int createTask(TaskParam param, GetTaskId outId);

    int addServerResource(long taskId, ServerResourceParam res);

    int startTask(long taskId);

    int stopTask(long taskId);

    int releaseTask(long taskId);

    int resetTask(long taskId);

    int getTaskStat(long taskId, Map<String, String> outStat);
}
