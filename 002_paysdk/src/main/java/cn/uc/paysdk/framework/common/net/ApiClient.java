/*
 * Sends one service call as a JSON POST and returns the parsed JSON reply. post wraps the caller's
 * data in an envelope that adds the service name and the app, game and SDK identifiers from
 * SdkState. It blocks until the reply arrives or a 15-second timeout expires, so it must run off
 * the Android main thread.
 */
package cn.uc.paysdk.framework.common.net;

import cn.uc.paysdk.framework.common.ApiUrls;
import cn.uc.paysdk.framework.common.SdkState;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 支付控制台API: 以JSON POST到{@link ApiUrls#apiUrl}, 应答为JSON对象
 */
public class ApiClient {

    private static final int TIMEOUT_MS = 15000;

    public static JSONObject post(String service, JSONObject data) throws IOException, JSONException {
        JSONObject body = new JSONObject();
        body.put("service", service);
        body.put("appId", SdkState.appId);
        body.put("gameId", SdkState.gameId);
        body.put("sdkVersion", SdkState.sdkVersion);
        body.put("data", data);

        HttpURLConnection conn = (HttpURLConnection) new URL(ApiUrls.apiUrl).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // Any status other than 200 becomes an IOException naming the service and the code,
            // and the body is not read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException(service + ": HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // Reads to end of stream, collecting the bytes first and decoding them as UTF-8 once,
            // so multibyte characters split across chunks stay intact.
            while ((n = in.read(chunk)) > 0) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return new JSONObject(buf.toString("UTF-8"));
        } finally {
            // The connection is disconnected on every path, including errors.
            conn.disconnect();
        }
    }
}
