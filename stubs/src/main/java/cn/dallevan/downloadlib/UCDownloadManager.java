/*
 * Stand-in for the outside download library (no registry serves it). It downloads for real: each
 * started task fetches its server resources over HTTP(S) in turn on a thread of its own, into
 * TaskParam.mFilePath/mFileName, until one succeeds, and tells TaskParam.mListener how it goes.
 * Codes: 10000 OK, 10001 not initialised, 10002 bad parameter, 10003 no such task, 10004 no
 * address to fetch, 10005 download failed, 10006 task already running.
 */
package cn.dallevan.downloadlib;

import android.content.Context;

import cn.dallevan.downloadlib.parameter.GetTaskId;
import cn.dallevan.downloadlib.parameter.InitParam;
import cn.dallevan.downloadlib.parameter.ServerResourceParam;
import cn.dallevan.downloadlib.parameter.TaskParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class UCDownloadManager implements IUCDownloadManager {
    private static final int OK = 10000;
    private static final int NOT_INITIALIZED = 10001;
    private static final int INVALID_PARAM = 10002;
    private static final int NO_TASK = 10003;
    private static final int NO_RESOURCE = 10004;
    private static final int DOWNLOAD_FAILED = 10005;
    private static final int TASK_RUNNING = 10006;

    private static final UCDownloadManager instance = new UCDownloadManager();

    private final Map<Long, DownloadTask> tasks = new ConcurrentHashMap<>();
    private final AtomicLong lastTaskId = new AtomicLong();
    private volatile boolean initialized;

    private UCDownloadManager() {
    }

    public static IUCDownloadManager getInstance() {
        return instance;
    }

    @Override
    public int init(Context context, InitParam param) {
        if (context == null || param == null) {
            return INVALID_PARAM;
        }
        initialized = true;
        return OK;
    }

    @Override
    public int createTask(TaskParam param, GetTaskId taskId) {
        if (!initialized) {
            return NOT_INITIALIZED;
        }
        if (param == null || taskId == null || param.mFilePath == null || param.mFileName == null) {
            return INVALID_PARAM;
        }
        long id = lastTaskId.incrementAndGet();
        tasks.put(id, new DownloadTask(param));
        taskId.setTaskId(id);
        return OK;
    }

    @Override
    public int addServerResource(long taskId, ServerResourceParam resource) {
        DownloadTask task = tasks.get(taskId);
        if (task == null) {
            return NO_TASK;
        }
        if (resource == null || resource.mUrl == null) {
            return INVALID_PARAM;
        }
        task.resources.add(resource);
        return OK;
    }

    @Override
    public synchronized int startTask(final long taskId) {
        final DownloadTask task = tasks.get(taskId);
        if (task == null) {
            return NO_TASK;
        }
        if (task.worker != null) {
            return TASK_RUNNING;
        }
        if (task.resources.isEmpty()) {
            return NO_RESOURCE;
        }
        task.state = "running";
        task.worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download(taskId, task);
            }
        }, "download-" + taskId);
        task.worker.start();
        return OK;
    }

    @Override
    public synchronized int stopTask(long taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task == null) {
            return NO_TASK;
        }
        stop(task);
        return OK;
    }

    @Override
    public synchronized int releaseTask(long taskId) {
        DownloadTask task = tasks.remove(taskId);
        if (task == null) {
            return NO_TASK;
        }
        stop(task);
        return OK;
    }

    /**
     * Stops the task and drops what it had fetched, so that it can start over.
     */
    @Override
    public synchronized int resetTask(long taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task == null) {
            return NO_TASK;
        }
        stop(task);
        new File(task.param.mFilePath, task.param.mFileName).delete();
        task.state = "created";
        task.downloaded = 0;
        task.total = -1;
        return OK;
    }

    @Override
    public int getTaskStat(long taskId, Map<String, String> stat) {
        DownloadTask task = tasks.get(taskId);
        if (task == null) {
            return NO_TASK;
        }
        stat.put("state", task.state);
        stat.put("url", String.valueOf(task.url));
        stat.put("downloaded", String.valueOf(task.downloaded));
        stat.put("total", String.valueOf(task.total));
        return OK;
    }

    private void stop(DownloadTask task) {
        Thread worker = task.worker;
        task.worker = null;
        if (worker != null) {
            task.state = "stopped";
            HttpURLConnection connection = task.connection;
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Ends the run of worker; false when the task was stopped or released meanwhile.
     */
    private synchronized boolean end(DownloadTask task, Thread worker, String state) {
        if (task.worker != worker) {
            return false;
        }
        task.worker = null;
        task.state = state;
        return true;
    }

    private void download(long taskId, DownloadTask task) {
        Thread self = Thread.currentThread();
        TaskParam.Listener listener = task.param.mListener;
        for (ServerResourceParam resource : task.resources) {
            try {
                task.url = resource.mUrl;
                if (fetch(taskId, task, self)) {
                    if (end(task, self, "success") && listener != null) {
                        listener.onSuccess(taskId);
                    }
                    return;
                }
            } catch (IOException e) {
                // the next address, if any
            }
            if (task.worker != self) {
                return;
            }
        }
        if (end(task, self, "failed") && listener != null) {
            listener.onFailed(taskId, DOWNLOAD_FAILED);
        }
    }

    /**
     * True when the whole file came; false when the task was stopped on the way.
     */
    private boolean fetch(long taskId, DownloadTask task, Thread self) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
        task.connection = connection;
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            task.total = connection.getContentLengthLong();
            task.downloaded = 0;
            File file = new File(task.param.mFilePath, task.param.mFileName);
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (task.worker != self) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    task.downloaded += n;
                    if (task.param.mListener != null) {
                        task.param.mListener.onProgress(taskId, task.downloaded, task.total);
                    }
                }
            }
            return task.worker == self;
        } finally {
            connection.disconnect();
        }
    }

    private static class DownloadTask {
        final TaskParam param;
        final List<ServerResourceParam> resources = new CopyOnWriteArrayList<>();
        volatile Thread worker;
        volatile HttpURLConnection connection;
        volatile String state = "created";
        volatile String url;
        volatile long downloaded;
        volatile long total = -1;

        DownloadTask(TaskParam param) {
            this.param = param;
        }
    }
}
