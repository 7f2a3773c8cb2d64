/*
 * Owns the single AcLog instance that stores, caches and uploads statistic items, and wraps it in
 * static methods. init builds the chain once: a database DAO for persistence, a cache over that
 * DAO, AcLogReporter for uploads and HeaderAppender for header fields. It then sets the global
 * thread pool for async uploads, schedules one expired-log cleanup and registers a StatService
 * handler for periodic flush and send. The other methods delegate to acLog and rely on init having
 * run first. The interval fields are shared state, read by the handler and changed by applyConfig.
 */
package cn.dallevan.log.aclog;

import android.content.Context;

import cn.melbenex.library.aclog.AbstractStat;
import cn.melbenex.library.aclog.AcLog;
import cn.melbenex.library.aclog.DefaultAcLogCache;
import cn.melbenex.library.aclog.DefaultAcLogDao;
import cn.melbenex.library.aclog.IAcLogAppender;
import cn.melbenex.library.aclog.IAcLogCache;
import cn.melbenex.library.aclog.IAcLogPersist;
import cn.melbenex.library.aclog.IAcLogReport;
import cn.melbenex.library.aclog.StatService;
import cn.melbenex.library.log.NGLog;
import cn.melbenex.library.thread.threadpool.NGThreadPoolFactory;
import cn.dallevan.log.AcLogConfig;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.LogType;

import java.util.concurrent.ExecutorService;

public class AcLogManager {

    private static final NGLog LOGGER = NGLog.createNGLog(AcLogManager.class.getName());
    
    private final static String DB_NAME = "dallevan_log.db";
    
    /** 旧的统计打点 */
    public final static String OLD_STAT_ACTION = "dallevan_old_stat_action";
    
    /**
     * Set only by init, behind the synchronized null check, so repeated init calls keep the first
     * instance and its Context.
     */
    private static AcLog acLog = null;
    
    private static ExecutorService executor = null;
    private static AcLogReporter reporter = null;
    private static AbstractStat statHandler = null;
    
    /**
     * Defaults in milliseconds: flush every 10 s, high-priority send every 30 s and low-priority
     * send every 2 min; applyConfig may replace them.
     */
    private static int flushIntervalMs = 10 * 1000;
    private static int highPriorityIntervalMs = 30 * 1000;
    private static int lowPriorityIntervalMs = 2 * 60 * 1000;
    public static final int DEFAULT_LIMIT = 1000;
    
    public synchronized static void init(Context ctx) {
        if (acLog == null) {
            DefaultAcLogDao persist = new DefaultAcLogDao(ctx, DB_NAME, "");
            reporter = new AcLogReporter();
            IAcLogAppender appender = new HeaderAppender();
            // The same DAO backs the cache and is passed to AcLog as its persistence layer.
            IAcLogCache cache = new DefaultAcLogCache(persist);
            acLog = new AcLog(cache, persist, reporter, appender);
            executor = NGThreadPoolFactory.getGlobalThreadPool();
            acLog.setUploadAsyncExecutor(executor);
            // 启动一次删除过期的日志.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    acLog.triggerRemoveExpires();
                }
            });
            startStatService(ctx);
        }
    }
    
    private static void startStatService(Context ctx) {
        StatService.startStat(ctx);
        // The callbacks route back into this class: flush persists synchronously and send uploads
        // asynchronously. The interval getters read the static fields on each call, so they return
        // whatever applyConfig last stored.
        statHandler = new AbstractStat() {
            
            @Override
            public void flush() {
                persist();
            }
            
            @Override
            public void send(int priority) {
                sendAsync(priority);
            }
            
            @Override
            public int logFlushInterval() {
                return flushIntervalMs;
            }
            
            @Override
            public int highPrioritySendInterval() {
                return highPriorityIntervalMs;
            }
            
            @Override
            public int lowPrioritySendInterval() {
                return lowPriorityIntervalMs;
            }
        };
        StatService.registerStat(statHandler);
    }
    
    /**
     * 没配置都使用默认，则这几个固定频率值由 config 来控制
     */
    public static void applyConfig() {
        // Applies only after init has registered the handler; before that the call does nothing.
        // Config values are seconds, so a flush interval of 15 becomes 15000 ms. With no config
        // object, the current values stay.
        if (statHandler != null) {
            AcLogConfig config = SystemConfig.getInstance().getObject(AcLogConfig.class);
            if (config != null) {
                flushIntervalMs = config.getFlushInterval() * 1000;
                highPriorityIntervalMs = config.getHighPriorityInterval() * 1000;
                lowPriorityIntervalMs = config.getLowPriorityInterval() * 1000;
            }
        }
    }
    
    /**
     * 统计数据项
     */
    public static StatItem createItem(String eventName) {
        // Binds the item to acLog as it is now, so an item created before init holds a null AcLog.
        return StatItem.create(acLog, eventName);
    }
    
    public static StatItem createCategoryItem(String category, String eventName) {
        // Adds the category and the STAT_LOG type code up front; callers add their own fields and
        // commit.
        StatItem item = StatItem.create(acLog, eventName);
        item.addCt(category);
        item.addType(Integer.toString(LogType.STAT_LOG.getCode()));
        return item;
    }
    
    /**
     * Runs persistence on the pool when one exists. executor is null only before init, when acLog
     * is also null and nothing is kept yet: an init failure or a pause then persists nothing.
     */
    public static void persistAsync() {
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    acLog.triggerPersist();
                }
            });
        } else if (acLog != null) {
            acLog.triggerPersist();
        }
    }
    
    public static void persist() {
        // Unlike persistAsync, this runs on the calling thread and assumes init has run.
        acLog.triggerPersist();
    }
    
    /** 关闭持久化接口 */
    public static void closePersist() {
        // Closes the persistence layer obtained from acLog; LogCollector.exit calls this last.
        acLog.getAcLogPersist().close();
    }
    
    public static void sendAsync(int priority) {
        // Runs on the executor that init gave acLog through setUploadAsyncExecutor.
        acLog.uploadAsync(priority);
    }
    
    public static void upload(int priority) {
        acLog.upload(priority);
    }
    
    /**
     * 设置统计日志的分组标识
     */
    public static void setGroupId(long groupId) {
        acLog.setAcGroupId(groupId);
    }
    
    /**
     * 获取当前使用的统计分组Id
     */
    public static long getGroupId() {
        return acLog.getAcGroupId();
    }
    
    public static IAcLogCache getCache() {
        return acLog.getAcLogCache();
    }
    
    public static IAcLogPersist getPersist() {
        return acLog.getAcLogPersist();
    }
    
    public static IAcLogReport getReport() {
        return acLog.getAcLogReport();
    }
    
    public static IAcLogAppender getAppender() {
        return acLog.getAcLogAppender();
    }
    
    /**
     * 刷新 appender 的头部信息
     */
    public static void refreshAppenderHeaders() {
        // Until the first populateHeaders, HeaderAppender has no key array; this call fills the
        // shared headers from PersistStore and Prefs and rebuilds it. Other appender types are
        // left alone.
        IAcLogAppender appender = getAppender();
        if (appender != null && appender instanceof HeaderAppender) {
            ((HeaderAppender) appender).populateHeaders();
        }
    }
    
    /**
     * 设置日志过期时间
     *
     * @param millis
     */
    public static void setExpiredTime(long millis) {
        acLog.setLogExpiredTimeMillis(millis);
    }
    
    /**
     * 日志持久化限制最大记录数
     *
     * @param limit
     */
    public static void setPersistLimit(int limit) {
        acLog.setPersistLogLimitCount(limit);
    }
    
    /**
     * 日志上送限制最大记录数
     *
     * @param limit
     */
    public static void setUploadLimit(int limit) {
        acLog.setUploadLogOnceLimitCount(limit);
    }
}
