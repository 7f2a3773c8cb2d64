package cn.dallevan.log.model;

import cn.dallevan.base.log.LogType;

import java.util.Map;

/**
 * Builds stat logs: the business id, type, response code and result, then the extra values.
 */
public class StatLogFactory {

    private static final String KEY_BIZ_ID = "bizId";
    private static final String KEY_BIZ_TYPE = "bizType";
    private static final String KEY_BIZ_RESP_CODE = "bizRespCode";
    private static final String KEY_BIZ_RESULT = "bizResult";

    public static LogEntry create(int bizRespCode, int bizType, int bizResult, int bizId, Map<String, String> ext) {
        LogEntry log = new LogEntry(LogType.STAT_LOG.getCode())
                .put(KEY_BIZ_ID, String.valueOf(bizId))
                .put(KEY_BIZ_TYPE, String.valueOf(bizType))
                .put(KEY_BIZ_RESP_CODE, String.valueOf(bizRespCode))
                .put(KEY_BIZ_RESULT, String.valueOf(bizResult));
        if (ext != null) {
            log.getKeyValues().putAll(ext);
        }
        return log;
    }

    /**
     * A stat log with its four stat fields present and empty, so that they lead its fields
     * whatever order the stored log is read in.
     */
    public static LogEntry createEmpty() {
        return new LogEntry(LogType.STAT_LOG.getCode())
                .put(KEY_BIZ_ID, "")
                .put(KEY_BIZ_TYPE, "")
                .put(KEY_BIZ_RESP_CODE, "")
                .put(KEY_BIZ_RESULT, "");
    }
}
