/*
 * Static facade over one AcLog instance built by init. Every other method dereferences that
 * instance, so calling them before init throws NullPointerException. init wires the global thread
 * pool in as the async upload executor. It then schedules a background pass that removes expired
 * records and reports to LogStatsTracker how many persisted records that pass removed and how many
 * existed at startup.
 */
package cn.melbenex.sdk.log;

import cn.melbenex.library.aclog.AcLog;
import cn.melbenex.library.aclog.IAcLogAppender;
import cn.melbenex.library.aclog.IAcLogCache;
import cn.melbenex.library.aclog.IAcLogPersist;
import cn.melbenex.library.aclog.IAcLogReport;
import cn.melbenex.library.thread.threadpool.NGThreadPoolFactory;
import cn.melbenex.sdk.stats.component.LogStatsTracker;

import java.util.concurrent.ExecutorService;

public class AcLogManager {

    /**
     * Millisecond durations; the largest, one week, is 604,800,000, within int range.
     */
    public static final int ONE_SECOND_MILLIS = 1000;
    public static final int ONE_MINUTE_MILLIS = 60 * ONE_SECOND_MILLIS;
    public static final int ONE_HOUR_MILLIS = 60 * ONE_MINUTE_MILLIS;
    public static final int ONE_DAY_MILLIS = 24 * ONE_HOUR_MILLIS;
    public static final int ONE_WEEK_MILLIS = 7 * ONE_DAY_MILLIS;

    private static AcLog acLog = null;

    public synchronized static void  init(
            final IAcLogCache acCache,
            final IAcLogPersist acLogPersist,
            final IAcLogReport acReport,
            final IAcLogAppender acLogAppender){

        // Later init calls are ignored, so the first set of cache, persist, report and appender
        // components stays in use.
        if(acLog == null){
            // The count is taken before expiry removal so the later difference measures it: 120
            // before and 100 after gives 20 discarded. If records were added meanwhile and the
            // count rose to 130, the result of -10 is clamped to 0.
            final int totalRecord = acLogPersist.getCount();
            acLog = new AcLog(
                    acCache,
                    acLogPersist,
                    acReport,
                    acLogAppender);
            ExecutorService threadPool = NGThreadPoolFactory.getGlobalThreadPool();
            acLog.setUploadAsyncExecutor(threadPool);

            // Expiry removal and the stats work run on the pool thread, so init returns without
            // waiting on storage.
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    acLog.triggerRemoveExpires();

                    //计算统计日志丢失量
                    int discard = totalRecord - acLogPersist.getCount();
                    discard = discard > 0 ? discard : 0;
                    LogStatsTracker.getInstance().recordDiscardCount(discard);

                    //记录收集日志总数
                    LogStatsTracker.getInstance().recordTotalCount(totalRecord);
                }
            });

        }

    }

    /**
     * The returned action is bound to the shared AcLog instance.
     */
    public static AcLogAction forAction(String action){
        return AcLogAction.create(acLog, action);
    }

    public static void persist() {
        acLog.triggerPersist();
    }

    public static void uploadAsync(int batchCount) {
        acLog.uploadAsync(batchCount);
    }

    public static void upload(int batchCount) {
        acLog.upload(batchCount);
    }

    public static void setAcGroupId(long acGroupId) {
        acLog.setAcGroupId(acGroupId);
    }

    public static long getAcGroupId() {
        return acLog.getAcGroupId();
    }

    public static IAcLogCache getAcLogCache(){
        return acLog.getAcLogCache();
    }

    public static IAcLogPersist getAcLogPersist(){
        return acLog.getAcLogPersist();
    }

    public static IAcLogReport getAcLogReport(){
        return acLog.getAcLogReport();
    }
    public static IAcLogAppender getAcLogAppender(){
        return acLog.getAcLogAppender();
    }

    public static void setLogExpiredTimeMillis(long logExpiredTimeInMillis){
        acLog.setLogExpiredTimeMillis(logExpiredTimeInMillis);
    }

    public static void setPersistLogLimitCount(int persistLogLimitCount){
        acLog.setPersistLogLimitCount(persistLogLimitCount);
    }

    public static void setUploadLogOnceLimitCount(int uploadLogOnceLimitCount){
      acLog.setUploadLogOnceLimitCount(uploadLogOnceLimitCount);
    }
}
