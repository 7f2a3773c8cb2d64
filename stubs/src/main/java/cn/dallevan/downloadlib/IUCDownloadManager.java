/*
 * Stand-in for the outside download library (no registry serves it): the calls NgDownloadManager
 * makes. Every call answers a code, 10000 when it went well.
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

    int createTask(TaskParam param, GetTaskId taskId);

    int addServerResource(long taskId, ServerResourceParam resource);

    int startTask(long taskId);

    int stopTask(long taskId);

    int releaseTask(long taskId);

    int resetTask(long taskId);

    int getTaskStat(long taskId, Map<String, String> stat);
}
