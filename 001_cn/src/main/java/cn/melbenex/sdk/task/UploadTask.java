/*
 * Builds a JSON request from the method name and params, posts it with a 15-second connect and
 * read timeout, and parses the reply into the caller's response class. run retries only when post
 * throws, as for I/O errors, a non-200 status or an empty body, never for a parsed refusal. After
 * the loop the listener gets one call on the same thread, chosen by the response's own isSuccess,
 * unless building the failure response throws.
 */
package cn.melbenex.sdk.task;

import cn.melbenex.library.log.NGLog;
import cn.melbenex.sdk.config2.SdkConfig;
import cn.melbenex.sdk.io.StreamUtils;
import cn.melbenex.sdk.protocol.PostParams;
import cn.melbenex.sdk.protocol.UploadResponse;
import cn.melbenex.sdk.stats.component.StorageComponent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One call to the XData server, run on the calling thread: POST of
 * {"id", "service": method, "data": params} as JSON to the API server URL followed by the method
 * name. A call that gets no answer is tried again, up to the policy's retry count in all.
 */
public class UploadTask<T extends UploadResponse> implements Runnable {

    private static final NGLog LOG = NGLog.createNGLog(UploadTask.class.getName());
    private static final int TIMEOUT_MS = 15000;

    private final String method;
    private final Class<T> responseClass;
    private final UploadCallbacks.Listener<T> listener;
    /**
     * Defaults to an empty PostParams, so running without setParams still sends a data object.
     */
    private PostParams params = new PostParams();

    public UploadTask(String method, Class<T> responseClass, UploadCallbacks.Listener<T> listener) {
        this.method = method;
        this.responseClass = responseClass;
        this.listener = listener;
    }

    public void setParams(PostParams params) {
        this.params = params;
    }

    @Override
    public void run() {
        T response = null;
        String error = null;
        // A retry count of zero or less still gives one attempt; a count of 3 allows up to three
        // posts.
        int attempts = Math.max(1, SdkConfig.getInstance().getRetryCount());
        // The loop stops at the first parsed response even if it is a refusal, so only thrown
        // errors lead to another try.
        for (int i = 0; i < attempts && response == null; i++) {
            try {
                response = post();
            } catch (Exception e) {
                LOG.w(e);
                // Only the last attempt's error survives into the failure response.
                error = method + ": " + e;
            }
        }
        try {
            if (response == null) {
                // Reaching here means every attempt threw, so error is non-null; the response
                // class needs a public no-argument constructor, or this throws
                // IllegalStateException and the listener is never called.
                response = responseClass.newInstance();
                response.setFailure(error);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (response.isSuccess()) {
            listener.onSuccess(response);
        } else {
            listener.onFailure(response);
        }
    }

    private T post() throws IOException {
        Gson gson = new Gson();
        JsonObject body = new JsonObject();
        body.addProperty("id", System.currentTimeMillis());
        body.addProperty("service", method);
        // A plain Gson writes every non-transient field of params, not only the @Expose ones that
        // GsonProvider's instance writes.
        body.add("data", gson.toJsonTree(params));
        // The server is read on each attempt, so a changed API server applies from the next retry.
        HttpURLConnection conn = (HttpURLConnection) new URL(StorageComponent.getApiServer() + method).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status but 200 throws here, so it is retried like a network failure.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            byte[] answer = StreamUtils.readBytes(conn.getInputStream());
            if (answer == null) {
                throw new IOException("no answer body");
            }
            // JSON that does not fit the response class makes Gson throw an unchecked exception,
            // which run also catches and retries.
            T response = gson.fromJson(new String(answer, StandardCharsets.UTF_8), responseClass);
            // Gson gives null for a body with no JSON, such as zero bytes, which counts as a
            // failed attempt.
            if (response == null) {
                throw new IOException("empty answer");
            }
            return response;
        } finally {
            // Disconnects on every outcome, including the thrown ones above.
            conn.disconnect();
        }
    }
}
