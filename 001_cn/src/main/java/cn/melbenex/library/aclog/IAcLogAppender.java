package cn.melbenex.library.aclog;

/**
 * Header fields added to every record when it is committed.
 */
public interface IAcLogAppender {
    /** The header keys; may be null when there are none. */
    String[] appenderKeySets();

    String getAppenderValue(String key);
}
