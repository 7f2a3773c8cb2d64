/*
 * Routes error, crash and statistics events into the ac log store. getInstance returns one shared
 * instance, and init must run first, because it sets up AcLogManager and registers this instance
 * with LogHelper so that later log calls reach it. Each public entry point builds a LogEntry
 * through a factory and passes it to dispatchLog. dispatchLog accepts only crash, error and stat
 * types and hands them to saveLog. saveLog prints the key-values on a background task and commits
 * them as an item under one event name, and exit flushes, uploads and closes storage.
 */
package cn.dallevan.log;

import android.content.Context;

import cn.melbenex.library.thread.TaskExecutor;
import cn.melbenex.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.melbenex.library.thread.task.NGRunnablePriority;
import cn.dallevan.log.aclog.AcLogManager;
import cn.dallevan.log.model.LogEntry;
import cn.dallevan.log.model.LogFactory;
import cn.dallevan.log.model.StatLogFactory;
import cn.dallevan.base.log.ILogCollector;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.log.LogType;
import cn.dallevan.base.utils.Check;

import java.util.Map;
import java.util.Set;

public class LogCollector implements ILogCollector {
    
    private static final String statTagPrefix = "stat#";
    
    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static LogCollector INSTANCE = new LogCollector();
    }
    
    public static LogCollector getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    private LogCollector() {
    }
    
    public void init(Context context) {
        AcLogManager.init(context);
        LogHelper.setLogCollector(this);
    }
    
    /**
     * Returns true only when the entry is non-null and its type code maps to CRASH_LOG, ERROR_LOG
     * or STAT_LOG. A null entry or an unknown code returns false without saving, and any other
     * known type is reported through Check.d and also returns false. The callers in this class
     * ignore the result.
     */
    private boolean dispatchLog(LogEntry log, boolean cache) {
        boolean iSuccess = false;
        if (log != null) {
            LogType type = LogType.getEnum(log.type);
            if (type != null) {
                switch (type) {
                    case CRASH_LOG:
                        //异常也要记录, 同 error
                    case ERROR_LOG:
                    case STAT_LOG:
                        saveLog(log, cache);//日志打印的逻辑在这里
                        iSuccess = true;
                        break;
                    default:
                        Check.d(false, "Invalid log type:" + type);
                }
            }
        }
        return iSuccess;
    }
    
    /**
     * The cache flag picks between two commits that differ only in addLt(): cache(...) passes true
     * and omits it, while stat, error and crash pass false and add it. Any throwable is logged as
     * a warning and swallowed, so a failed save does not reach the caller.
     */
    private void saveLog(final LogEntry log, boolean cache) {
        try {
            LogType type = LogType.getEnum(log.type);
            //日志打印出来了
            Map<String, String> keyValue = log.getKeyValues();
            logKeyValues(keyValue);
            //统计保存
            if (cache) {
                AcLogManager.createItem(AcLogManager.OLD_STAT_ACTION).addType(Integer.toString(type.getCode())).add(keyValue).commit();
            } else {
                AcLogManager.createItem(AcLogManager.OLD_STAT_ACTION).addType(Integer.toString(type.getCode())).add(keyValue).addLt().commit();
            }
        } catch (Throwable ex) {
            LogHelper.w(ex.getMessage());
        }
    }
    
    /**
     * Printing runs on a low-priority IO task, so it happens after this method returns and reads
     * the same map later. The output is key=value pairs joined by '&' with a trailing '&' under
     * the "stat#" tag; for example, {a=1} prints "a=1&".
     */
    private void logKeyValues(final Map<String, String> keyValue) {
        NGRunnable r = new NGRunnable(NGRunnableEnum.IO, NGRunnablePriority.LOWER) {
            @Override
            public void run() {
                if (keyValue != null) {
                    StringBuilder sb = new StringBuilder();
                    Set<String> keySet = keyValue.keySet();
                    String value;
                    for (String key : keySet) {
                        value = keyValue.get(key);
                        sb.append(key).append("=").append(value).append("&");
                    }
                    LogHelper.d(statTagPrefix, sb.toString());
                }
            }
        };
        TaskExecutor.executeTask(r);
    }
    
    @Override
    public void stat(int bizId, int bizType, int bizRespCode, int bizResult, Map<String, String> ext) {
        // Arguments are passed in the factory's order: response code, type, result, then id.
        LogEntry log = StatLogFactory.create(bizRespCode, bizType, bizResult, bizId, ext);
        dispatchLog(log, false);
    }
    
    @Override
    public void cache(int bizId, int bizType, int bizRespCode, int bizResult, Map<String, String> ext) {
        // Builds the same entry as stat, but dispatches it with cache set, so saveLog commits it
        // without addLt().
        LogEntry log = StatLogFactory.create(bizRespCode, bizType, bizResult, bizId, ext);
        dispatchLog(log, true);
    }
    
    @Override
    public void error(String content, String clazz, String method) {
        LogEntry log = LogFactory.create(LogType.ERROR_LOG.getCode(), content, clazz, method);
        dispatchLog(log, false);
    }
    
    @Override
    @Deprecated
    public void crash(String content, String clazz, String method) {
        // Recorded with the ERROR_LOG code, so a crash is stored exactly like error(...).
        LogEntry log = LogFactory.create(LogType.ERROR_LOG.getCode(), content, clazz, method);
        dispatchLog(log, false);
    }
    
    @Override
    public void exit() {
        // Persist, upload, then close the persistence layer, in that order; persist and upload
        // both go through acLog, so they run while its store is still open.
        AcLogManager.persist();
        AcLogManager.upload(2);
        AcLogManager.closePersist();
    }
}
