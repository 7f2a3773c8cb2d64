package cn.melbenex.sdk.stats.component;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * This run of the app: its id and the device it runs on.
 */
public class SessionComponent {

    private static final String RUN_ID = UUID.randomUUID().toString();

    public static String getRunId() {
        return RUN_ID;
    }

    /** A new object on each call, as EventBody writes the event's own values into it. */
    public JSONObject getEnvironmentInfo() {
        JSONObject env = new JSONObject();
        try {
            env.put("os", "android");
            env.put("osVer", Build.VERSION.RELEASE);
            env.put("brand", Build.BRAND);
            env.put("model", Build.MODEL);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return env;
    }
}
