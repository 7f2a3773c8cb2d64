/*
 * Records a UI event name through the log writer.
 */
package cn.uc.paysdk.core.commons;

import cn.uc.paysdk.lib.logger.Logs;

/**
 * 界面事件埋点
 */
public class EventTracker {

    public static void track(String event) {
        Logs.write("Event", "track", event);
    }
}
