package cn.melbenex.library.aclog;

/**
 * Memory buffer for committed records until they are persisted.
 */
public interface IAcLogCache {
    void add(String content);

    /** Hands every buffered record to the persistence layer under the group id and empties the buffer. */
    void flush(long groupId);
}
