/*
 * Sends batches of raw log strings to the collector. Each string must be a JSON object of string
 * fields. Entries without an "event" field, or whose event SdkConfig blacklists or marks as not
 * core, are dropped. The rest are wrapped as EventBody JSON, joined with backticks, gzipped,
 * Base64-encoded and posted by UploadTask as "log.collect.agasdklog". Outcomes go both to
 * LogStatsTracker and to the caller's listener. The single-string upload wraps its argument in a
 * one-element collection and defers to the collection upload.
 */
package cn.melbenex.sdk.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.melbenex.library.aclog.IAcLogReport;
import cn.melbenex.library.aclog.IAcLogReportListener;
import cn.melbenex.library.log.NGLog;
import cn.melbenex.library.util.GZIP;
import cn.melbenex.sdk.config2.EventBody;
import cn.melbenex.sdk.config2.SdkConfig;
import cn.melbenex.sdk.protocol.PostParams;
import cn.melbenex.sdk.protocol.UploadResponse;
import cn.melbenex.sdk.task.UploadCallbacks;
import cn.melbenex.sdk.task.UploadTask;
import cn.melbenex.sdk.stats.component.LogStatsTracker;
import cn.melbenex.sdk.stats.component.LogUploadData;
import cn.melbenex.sdk.utils.GsonProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class AcLogReporter implements IAcLogReport {

    private static final String LOG_TAG = "AcLogReport";
    private static final NGLog LOG = NGLog.createNGLog(AcLogReporter.class.getName());

    private Context context;

    public AcLogReporter(Context context) {
        this.context = context;
    }

    /**
     * dataStatCount is the number of events kept after filtering, sent with the payload. If
     * compression yields nothing, this returns without notifying the listener or the stats
     * tracker.
     */
    private void sendData(String logJson, int dataStatCount, final IAcLogReportListener listener) {
        LOG.d(" >> sendData: " + logJson);
        byte[] encodeBytes = GZIP.compressToByte(logJson);
        if(null == encodeBytes || encodeBytes .length < 1){
            LOG.e("上传压缩时出错");
            return;
        }

        // Base64.DEFAULT inserts line breaks into long output, so the encoded string may contain
        // newlines.
        String compressLog = new String(Base64.encode(encodeBytes, Base64.DEFAULT));

        LogUploadData structure = new LogUploadData();
        structure.data = compressLog;
        structure.count = dataStatCount;
        structure.type = 1;
        PostParams paramsMap = new PostParams();
        paramsMap.put("dataStructure", structure);
        // The task's run() is called directly on this thread rather than handed to an executor.
        UploadTask<UploadResponse> task = new UploadTask<>("log.collect.agasdklog",
                UploadResponse.class, new UploadCallbacks.Listener<UploadResponse>() {
            @Override
            public void onSuccess(UploadResponse response) {
                LOG.d("UploadResponse onSuccess");
                LogStatsTracker.getInstance().recordUploadSuccess();
                if(null != listener){
                    listener.onUploadSuccess();
                }
            }

            @Override
            public void onFailure(UploadResponse response) {
                LOG.d("UploadResponse onFailed");
                LogStatsTracker.getInstance().recordUploadFailure();
                if(null != listener){
                    // The server's message is wrapped in a RuntimeException for the listener.
                    listener.onUploadFailed(new RuntimeException(response.getMessage()));
                }
            }
        });
        task.setParams(paramsMap);
        task.run();
    }

    @Override
    public void upload(String data, IAcLogReportListener listener) {
        // Empty input returns without any listener callback.
        if(TextUtils.isEmpty(data)){
            LOG.e("data is null!!!");
            return;
        }

        if (LOG.isDebug()) {
            LOG.d(data);
        }

        // Without a listener there is nowhere to report, so nothing is uploaded.
        if(listener == null){
            LOG.e("IAcLogReportListener is null!!!");
            return;
        }

        try {
            Collection<String> collection = new ArrayList<>();
            collection.add(data);
            upload(collection, listener);
        } catch (Exception e) {
            LOG.w(e);
            LogStatsTracker.getInstance().recordUploadFailure();
            listener.onUploadFailed(e);
        }

    }

    @Override
    public void upload(Collection<String> collection, IAcLogReportListener listener) {
        // Null or empty input returns without any callback.
        if(null == collection || collection.isEmpty()){
            LOG.e("collection is empty!");
            return;
        }
        if(listener == null){
            LOG.e("IAcLogReportListener is null!");
            return;
        }

        try {
            //统计日志收集
            LogStatsTracker.getInstance().recordUploadStart();
            int sendDataCount = 0;

            StringBuilder sb = new StringBuilder();
            for(String data : collection){
                if(TextUtils.isEmpty(data)){
                    continue;
                }

                // Numbers and booleans parse as strings, but a nested object or array value makes
                // Gson throw, which sends the whole batch to the catch below as a failure.
                Map<String,String> eventMap = new Gson().fromJson(data,
                        new TypeToken<Map<String,String>>(){}.getType());

                if(eventMap == null || eventMap.isEmpty()){
                    continue;
                }

                // Removing "event" keeps it out of the field map handed to EventBody.
                String event = eventMap.remove("event");
                if(TextUtils.isEmpty(event)){
                    continue;
                }

                // Filtered events are not counted in sendDataCount.
                if (SdkConfig.getInstance().isBlacklisted(event) || SdkConfig.getInstance().isNotCoreEvent(event)){
                    continue;//不需要上传的日志过滤掉
                }

                sendDataCount++;
                EventBody body = EventBody.create(event,eventMap);
                sb.append(GsonProvider.getGson().toJson(body));
                sb.append("`");
            }

            // Drops the trailing separator: "{A}`{B}`" becomes "{A}`{B}".
            if(sb.length()>1){
                sb.setLength(sb.length()-1);
            }
            String sendData = sb.toString();
            // When every entry was skipped, nothing is sent and the batch is reported as a
            // success.
            if(TextUtils.isEmpty(sendData)){
                listener.onUploadSuccess();
                LogStatsTracker.getInstance().recordUploadSuccess();
            } else {
                LOG.d(sendData);
                sendData(sendData,sendDataCount,listener);
            }

        } catch (Exception e) {
            LOG.w(e);
            LogStatsTracker.getInstance().recordUploadFailure();
            listener.onUploadFailed(e);
        }
    }
}
