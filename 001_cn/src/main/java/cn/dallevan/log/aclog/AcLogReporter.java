/*
 * Uploads stored log lines to the remote collector. The single-string upload wraps its data in a
 * one-element list and reuses the collection overload. That overload refuses to send until
 * PersistStore marks "ft_inited". It parses each line with LogConverter.parseLog, drops lines that
 * fail to parse and packs the rest into a LogStructure. It then sends that as "dataStructure" to
 * the "log.collect.sdklog" call, and the listener hears the outcome from the async callback.
 */
package cn.dallevan.log.aclog;

import android.text.TextUtils;

import cn.melbenex.library.aclog.IAcLogReport;
import cn.melbenex.library.aclog.IAcLogReportListener;
import cn.melbenex.library.log.NGLog;
import cn.dallevan.log.LogConverter;
import cn.dallevan.log.model.LogEntry;
import cn.dallevan.log.model.LogStructure;
import cn.dallevan.log.response.UploadResult;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteObject;
import cn.dallevan.base.utils.persist.PersistStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 用于实现 ac 日志上传
 */
public class AcLogReporter implements IAcLogReport {

    private static final NGLog LOGGER = NGLog.createNGLog(AcLogReporter.class.getName());

    @Override
    public void upload(String data, IAcLogReportListener listener) {
        // Empty data and a null listener both return without calling the listener, so the caller
        // gets neither success nor failure for them.
        if (TextUtils.isEmpty(data)) {
            LOGGER.e("data is null!!!");
            return;
        }
        if (LOGGER.isDebug()) {
            LOGGER.d("AcLogReport#upload:" + data);
        }
        if (null == listener) {
            LOGGER.e("IAcLogReportListener is null!!!");
            return;
        }
        try {
            ArrayList<String> logs = new ArrayList<String>();
            logs.add(data);
            upload(logs, listener);
        } catch (Exception e) {
            LOGGER.w(e);
            listener.onUploadFailed(e);
        }
    }

    @Override
    public void upload(Collection<String> collection, final IAcLogReportListener listener) {
        if (collection == null || collection.isEmpty()) {
            LOGGER.e("collection is empty!");
            return;
        }
        if (null == listener) {
            LOGGER.e("IAcLogReportListener is null!");
            return;
        }
        try {
            //如果ft未初始化成功，不上报日志
            boolean isFTInitSuccess = PersistStore.getOrDefault("ft_inited", false);
            if (!isFTInitSuccess) {
                LOGGER.e("Sdk not ready upload!");
                listener.onUploadFailed(new RuntimeException("Sdk not ready upload!"));
            } else {
                List<LogEntry> logs = new ArrayList<LogEntry>();
                LOGGER.d("AcLogReport#upload log count=" + collection.size());
                for (String line : collection) {
                    if (LOGGER.isDebug()) {
                        LOGGER.d("AcLogReport#upload log:%s", line);
                    }
                    LogEntry entry = LogConverter.parseLog(line);
                    if (entry != null) {
                        entry.prepare();
                        logs.add(entry);
                    }
                }
                // If no line parses, logs stays empty and buildStructure returns null, so the
                // request carries a null structure.
                LogStructure logStruct = LogConverter.buildStructure(logs);
                SDKParams params = new SDKParams();
                params.put("dataStructure", logStruct);
                RemoteObject<UploadResult> task = RemoteObject.createWithParams("log.collect.sdklog", UploadResult.class, params);
                task.executeAsync(new RemoteObject.GetCallback() {
                    @Override
                    public void done(Object result) {
                        handleResult((UploadResult) result);
                    }

                    public void handleResult(UploadResult result) {
                        // A null result is reported as a network error; a non-null unsuccessful
                        // result passes its own message to the listener.
                        if (result != null && result.success()) {
                            listener.onUploadSuccess();
                        } else {
                            if (result != null) {
                                listener.onUploadFailed(new RuntimeException(result.message()));
                            } else {
                                listener.onUploadFailed(new RuntimeException("上传日志网络出错!"));
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            LOGGER.w(e);
            listener.onUploadFailed(e);
        }
    }
}
