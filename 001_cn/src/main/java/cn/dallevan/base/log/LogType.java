package cn.dallevan.base.log;

/**
 * The kinds of log entry the collector keeps.
 */
public enum LogType {

    STAT_LOG(1),

    ERROR_LOG(2),

    CRASH_LOG(3);

    private final int code;

    LogType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The type with this code, or null for an unknown one. */
    public static LogType getEnum(int code) {
        for (LogType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
