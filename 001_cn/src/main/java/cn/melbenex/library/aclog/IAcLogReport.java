package cn.melbenex.library.aclog;

import java.util.Collection;

/**
 * Sends log records to a server and tells the listener the outcome.
 */
public interface IAcLogReport {
    void upload(String data, IAcLogReportListener listener);

    void upload(Collection<String> data, IAcLogReportListener listener);
}
