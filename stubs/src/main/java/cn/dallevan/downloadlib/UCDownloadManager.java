/*
 * Stand-in for the download library (not served by any registry): real HTTP(S) downloads with
 * HttpURLConnection, one thread per started task, from the task's URL or else its added sources,
 * into TaskParam.mFilePath. getTaskStat reports state, downloaded and total bytes.
 */
package cn.dallevan.downloadlib;

import android.content.Context;

import cn.dallevan.downloadlib.parameter.Constant;
import cn.dallevan.downloadlib.parameter.GetTaskId;
import cn.dallevan.downloadlib.parameter.InitParam;
import cn.dallevan.downloadlib.parameter.ServerResourceParam;
import cn.dallevan.downloadlib.parameter.TaskParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class UCDownloadManager implements IUCDownloadManager {
    private static final UCDownloadManager INSTANCE = new UCDownloadManager();

    private final AtomicLong nextId = new AtomicLong(1);
    private final Map<Long, DownloadTask> tasks = new ConcurrentHashMap<>();
    private Context context;

    public static IUCDownloadManager getInstance() {
        return INSTANCE;
    }

    @Override
    public int init(Context context, InitParam param) {
        if (context == null) {
            return Constant.ERROR;
        }
        this.context = context.getApplicationContext();
        return Constant.OK;
    }

    @Override
    public int createTask(TaskParam param, GetTaskId outId) {
        if (context == null || param == null || param.mFilePath == null) {
            return Constant.ERROR;
        }
        long id = nextId.getAndIncrement();
        DownloadTask task = new DownloadTask(param);
        if (param.mUrl != null) {
            task.urls.add(param.mUrl);
        }
        tasks.put(id, task);
        outId.setTaskId(id);
        return Constant.OK;
    }

    @Override
    public int addServerResource(long taskId, ServerResourceParam res) {
        DownloadTask task = tasks.get(taskId);
        if (task == null) {
            return Constant.NO_TASK;
        }
        task.urls.add(res.mUrl);
        return Constant.OK;
    }

    @Override
    public synchronized int startTask(long taskId) {
        final DownloadTask task = tasks.get(taskId);
        if (task == null) {
            return Constant.NO_TASK;
        }
        if (task.thread != null && task.thread.isAlive()) {
            return Constant.TASK_RUNNING;
        }
        task.stopped = false;
        task.state = "running";
        task.thread = new Thread(task::download, "download-" + taskId);
        task.thread.start();
        return Constant.OK;
    }

    @Override
    public int stopTask(long taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task == null) {
            return Constant.NO_TASK;
        }
        task.stopped = true;
        return Constant.OK;
    }

    @Override
    public int releaseTask(long taskId) {
        DownloadTask task = tasks.remove(taskId);
        if (task == null) {
            return Constant.NO_TASK;
        }
        task.stopped = true;
        return Constant.OK;
    }

    @Override
    public int resetTask(long taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task == null) {
            return Constant.NO_TASK;
        }
        task.stopped = true;
        new File(task.param.mFilePath).delete();
        task.downloaded = 0;
        task.state = "idle";
        return Constant.OK;
    }

    @Override
    public int getTaskStat(long taskId, Map<String, String> outStat) {
        DownloadTask task = tasks.get(taskId);
        if (task == null) {
            return Constant.NO_TASK;
        }
        outStat.put("state", task.state);
        outStat.put("downloaded", String.valueOf(task.downloaded));
        outStat.put("total", String.valueOf(task.total));
        return Constant.OK;
    }

    private static class DownloadTask {
        final TaskParam param;
        final List<String> urls = new ArrayList<>();
        volatile Thread thread;
        volatile boolean stopped;
        volatile String state = "idle";
        volatile long downloaded;
        volatile long total = -1;

        DownloadTask(TaskParam param) {
            this.param = param;
        }

        void download() {
            for (String url : new ArrayList<>(urls)) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        total = conn.getContentLengthLong();
                        File file = new File(param.mFilePath);
                        if (file.getParentFile() != null) {
                            file.getParentFile().mkdirs();
                        }
                        downloaded = 0;
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) != -1;) {
                                if (stopped) {
                                    state = "stopped";
                                    return;
                                }
                                out.write(buffer, 0, n);
                                downloaded += n;
                            }
                        }
                        state = "success";
                        return;
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    state = "failed";
                }
            }
            state = "failed";
        }
    }
}
