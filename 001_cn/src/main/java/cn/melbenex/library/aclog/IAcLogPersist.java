package cn.melbenex.library.aclog;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * Durable store of log records, oldest first.
 */
public interface IAcLogPersist {
    void save(Collection<String> contents, long groupId);

    /** Up to limit records, oldest first, by record id. */
    LinkedHashMap<Long, String> query(int limit);

    void delete(Collection<Long> ids);

    /** Deletes the records stored before timeMillis; returns how many went. */
    int removeBefore(long timeMillis);

    /** Deletes the oldest records beyond maxCount; returns how many went. */
    int trim(int maxCount);

    int getCount();

    void close();
}
