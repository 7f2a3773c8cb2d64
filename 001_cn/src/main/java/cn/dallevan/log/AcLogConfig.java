package cn.dallevan.log;

import com.google.gson.annotations.Expose;

import cn.dallevan.base.config.ConfigObj;

/**
 * How often logs are persisted and sent, in seconds. Without the config entry these are the
 * defaults AcLogManager starts with.
 */
@ConfigObj("acLogConfig")
public class AcLogConfig {

    @Expose
    int flushInterval = 10;

    @Expose
    int highPriorityInterval = 30;

    @Expose
    int lowPriorityInterval = 120;

    public int getFlushInterval() {
        return flushInterval;
    }

    public int getHighPriorityInterval() {
        return highPriorityInterval;
    }

    public int getLowPriorityInterval() {
        return lowPriorityInterval;
    }
}
