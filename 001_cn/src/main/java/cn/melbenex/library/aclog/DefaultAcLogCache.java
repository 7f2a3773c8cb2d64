/*
 * Buffers record strings in memory and, on flush, moves the whole batch to an IAcLogPersist under
 * one group id. add and flush both lock the buffer list, so a flush never takes half of a
 * concurrent add.
 */
package cn.melbenex.library.aclog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps records in memory and writes them to the given store on flush.
 */
public class DefaultAcLogCache implements IAcLogCache {

    private final IAcLogPersist persist;
    private final List<String> buffer = new ArrayList<>();

    public DefaultAcLogCache(IAcLogPersist persist) {
        this.persist = persist;
    }

    @Override
    public void add(String content) {
        synchronized (buffer) {
            buffer.add(content);
        }
    }

    @Override
    public void flush(long groupId) {
        List<String> pending;
        synchronized (buffer) {
            if (buffer.isEmpty()) {
                return;
            }
            // The batch is copied and cleared under the lock and saved after it, so add calls wait
            // only for the copy, not for the database write.
            pending = new ArrayList<>(buffer);
            buffer.clear();
        }
        persist.save(pending, groupId);
    }
}
