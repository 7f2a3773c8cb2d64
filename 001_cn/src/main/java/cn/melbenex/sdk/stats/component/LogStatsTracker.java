/*
 * Process-wide counters in one static instance, bumped by collection and upload code through
 * atomic adds so any thread may call them; toParams copies them as strings in a fixed key order.
 * The counts start at zero and nothing here resets them, so they grow over the whole run.
 */
package cn.melbenex.sdk.stats.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts of this run's log collection and uploads, reported as the "sdk.log.statinfo" event.
 */
public class LogStatsTracker {

    private static final LogStatsTracker INSTANCE = new LogStatsTracker();

    private final AtomicInteger discardCount = new AtomicInteger();
    private final AtomicInteger totalCount = new AtomicInteger();
    private final AtomicInteger uploadStart = new AtomicInteger();
    private final AtomicInteger uploadSuccess = new AtomicInteger();
    private final AtomicInteger uploadFailure = new AtomicInteger();

    public static LogStatsTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the whole batch size at once, e.g. a batch of 3 dropped events raises discard by 3.
     */
    public void recordDiscardCount(int count) {
        discardCount.addAndGet(count);
    }

    public void recordTotalCount(int count) {
        totalCount.addAndGet(count);
    }

    public void recordUploadStart() {
        uploadStart.incrementAndGet();
    }

    public void recordUploadSuccess() {
        uploadSuccess.incrementAndGet();
    }

    public void recordUploadFailure() {
        uploadFailure.incrementAndGet();
    }

    /**
     * Each counter is read on its own, so while an upload runs uploadStart can be ahead of
     * uploadSuccess plus uploadFailure.
     */
    public Map<String, String> toParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("discard", String.valueOf(discardCount.get()));
        params.put("total", String.valueOf(totalCount.get()));
        params.put("uploadStart", String.valueOf(uploadStart.get()));
        params.put("uploadSuccess", String.valueOf(uploadSuccess.get()));
        params.put("uploadFailure", String.valueOf(uploadFailure.get()));
        return params;
    }
}
