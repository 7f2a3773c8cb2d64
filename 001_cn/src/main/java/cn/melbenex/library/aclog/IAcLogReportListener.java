package cn.melbenex.library.aclog;

/**
 * Outcome of one IAcLogReport upload.
 */
public interface IAcLogReportListener {
    void onUploadSuccess();

    void onUploadFailed(Exception e);
}
