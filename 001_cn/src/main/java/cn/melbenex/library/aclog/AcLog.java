package cn.melbenex.library.aclog;

import cn.melbenex.library.log.NGLog;
import cn.melbenex.library.thread.threadpool.NGThreadPoolFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One log pipeline: committed records go to the cache, are persisted on triggerPersist, and are
 * sent in batches by upload, which deletes a batch from the store once the report accepts it.
 */
public class AcLog {

    private static final NGLog LOG = NGLog.createNGLog(AcLog.class.getName());
    private static final long REPORT_WAIT_SECONDS = 30;

    private final IAcLogCache acLogCache;
    private final IAcLogPersist acLogPersist;
    private final IAcLogReport acLogReport;
    private final IAcLogAppender acLogAppender;
    private final ReentrantLock uploadLock = new ReentrantLock();

    private ExecutorService uploadAsyncExecutor;
    private volatile long acGroupId = 0;
    private volatile long logExpiredTimeMillis = 7L * 24 * 60 * 60 * 1000;
    private volatile int persistLogLimitCount = 10000;
    private volatile int uploadLogOnceLimitCount = 100;

    public AcLog(IAcLogCache cache, IAcLogPersist persist, IAcLogReport report, IAcLogAppender appender) {
        this.acLogCache = cache;
        this.acLogPersist = persist;
        this.acLogReport = report;
        this.acLogAppender = appender;
    }

    /** Takes a built record from AcLogItem.commit. */
    void commit(String content) {
        acLogCache.add(content);
    }

    /** Moves the cached records into the store, then drops the oldest beyond the persist limit. */
    public void triggerPersist() {
        acLogCache.flush(acGroupId);
        int dropped = acLogPersist.trim(persistLogLimitCount);
        if (dropped > 0) {
            LOG.d("dropped %d records over the persist limit", dropped);
        }
    }

    public void triggerRemoveExpires() {
        acLogPersist.removeBefore(System.currentTimeMillis() - logExpiredTimeMillis);
    }

    /**
     * Sends up to batchCount batches of the oldest stored records, uploadLogOnceLimitCount each,
     * stopping at the first batch the report does not accept. Callers pass their priority level
     * here: 1 sends one batch, 2 two. When an upload is already running this returns at once.
     */
    public void upload(int batchCount) {
        if (!uploadLock.tryLock()) {
            return;
        }
        try {
            for (int i = 0; i < batchCount; i++) {
                LinkedHashMap<Long, String> records = acLogPersist.query(uploadLogOnceLimitCount);
                if (records.isEmpty() || !uploadBatch(records)) {
                    break;
                }
            }
        } finally {
            uploadLock.unlock();
        }
    }

    private boolean uploadBatch(LinkedHashMap<Long, String> records) {
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] accepted = new boolean[1];
        acLogReport.upload(new ArrayList<>(records.values()), new IAcLogReportListener() {
            @Override
            public void onUploadSuccess() {
                accepted[0] = true;
                done.countDown();
            }

            @Override
            public void onUploadFailed(Exception e) {
                LOG.w(e);
                done.countDown();
            }
        });
        try {
            if (!done.await(REPORT_WAIT_SECONDS, TimeUnit.SECONDS)) {
                return false;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        if (accepted[0]) {
            acLogPersist.delete(records.keySet());
        }
        return accepted[0];
    }

    public void uploadAsync(final int batchCount) {
        ExecutorService executor = uploadAsyncExecutor != null
                ? uploadAsyncExecutor : NGThreadPoolFactory.getGlobalThreadPool();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                upload(batchCount);
            }
        });
    }

    public void setUploadAsyncExecutor(ExecutorService executor) {
        this.uploadAsyncExecutor = executor;
    }

    public void setAcGroupId(long acGroupId) {
        this.acGroupId = acGroupId;
    }

    public long getAcGroupId() {
        return acGroupId;
    }

    public IAcLogCache getAcLogCache() {
        return acLogCache;
    }

    public IAcLogPersist getAcLogPersist() {
        return acLogPersist;
    }

    public IAcLogReport getAcLogReport() {
        return acLogReport;
    }

    public IAcLogAppender getAcLogAppender() {
        return acLogAppender;
    }

    public void setLogExpiredTimeMillis(long millis) {
        this.logExpiredTimeMillis = millis;
    }

    public void setPersistLogLimitCount(int count) {
        this.persistLogLimitCount = count;
    }

    public void setUploadLogOnceLimitCount(int count) {
        this.uploadLogOnceLimitCount = count;
    }
}
