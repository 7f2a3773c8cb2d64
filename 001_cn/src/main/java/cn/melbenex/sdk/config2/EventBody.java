/*
 * Builds the record the SDK sends for one event. create stamps the current time, app id and run
 * id, fills the nested EnvInfo with game, channel, account and device JSON from SdkComponents, and
 * moves reserved keys out of the caller's parameter map. The keys left over become the free-form
 * params object. The @SerializedName keys give the wire names event, ts, params, envInfo, appId
 * and apitoken.
 */
package cn.melbenex.sdk.config2;

import android.text.TextUtils;

import cn.melbenex.library.log.NGLog;
import cn.melbenex.sdk.stats.SdkComponents;
import cn.melbenex.sdk.stats.component.SessionComponent;
import cn.melbenex.sdk.stats.component.StorageComponent;
import cn.melbenex.sdk.utils.GsonProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

 public class EventBody {
        private static NGLog LOG = NGLog.createNGLog(EventBody.class.getName());

        @Expose
        @SerializedName("event")
        private String eventName;

        @Expose
        @SerializedName("ts")
        private long timestamp;

        @Expose
        @SerializedName("params")
        private JsonObject params;

        @Expose
        @SerializedName("envInfo")
        private EnvInfo envInfo;

        @Expose
        @SerializedName("appId")
        private String appId;

        @Expose
        @SerializedName("apitoken")
        private String apiToken;

        private static class EnvInfo {
            @Expose
            @SerializedName("runId")
            private String runId;
            @Expose
            @SerializedName("gmInfo")
            private JsonObject gmInfo;
            @Expose
            @SerializedName("chInfo")
            private JsonObject chInfo;
            @Expose
            @SerializedName("accInfo")
            private JsonObject accInfo;
            @Expose
            @SerializedName("devInfo")
            private JsonObject devInfo;

            private EnvInfo() {

            }
        }

    /**
     * Consumes the caller's map, removing each reserved key it reads. Example: event
     * sdk.role.create with {accountId=a1, ucid=u9, level=5, time=12345} yields accInfo
     * {accountId:a1, ucid:u9}, ts 12345 and params {level:5}, and the caller's map is left holding
     * only level.
     */
    public static EventBody create(final String event, final Map<String, String> parameter) {
        // These are checked only when assertions are enabled; otherwise a null map first fails at
        // parameter.remove with NullPointerException.
        assert event != null;
        assert parameter != null;

        EventBody body = new EventBody();

        body.timestamp = System.currentTimeMillis();
        body.appId = StorageComponent.getAppId();
        body.eventName = event;

        body.envInfo = new EnvInfo();
        body.apiToken = "";
        body.envInfo.runId = SessionComponent.getRunId();

        body.envInfo.gmInfo = GsonProvider.toJsonObject(SdkComponents.getInstance().getStorage().getGameInfo());

        body.envInfo.chInfo = GsonProvider.toJsonObject(SdkComponents.getInstance().getStats().getChannelInfo());

        JSONObject accountInfo = new JSONObject();
        // creator, ucid and userType are taken out only alongside an accountId; without one they
        // stay in the map and land in params. org.json drops a key put with a null value, so
        // absent ones are simply left out.
        String accountId = parameter.remove("accountId");
        if (accountId != null) {
            try {
                accountInfo.put("accountId", accountId);
                accountInfo.put("creator", parameter.remove("creator"));
                accountInfo.put("ucid", parameter.remove("ucid"));
                accountInfo.put("userType", parameter.remove("userType"));
            } catch (JSONException e) {
                LOG.e(e);
            }
        }
        // Cached account info is used only when no accountId was supplied and the event name
        // starts with sdk.role.
        if (accountInfo.length() == 0 && event.startsWith("sdk.role")) {
            accountInfo = SdkComponents.getInstance().getCache().getAccountInfo();
        }

        body.envInfo.accInfo = GsonProvider.toJsonObject(accountInfo);

        // update timestamp
        String time = parameter.remove("time");
        if (!TextUtils.isEmpty(time)) {
            // A non-numeric time is not caught, so Long.parseLong throws NumberFormatException out
            // of create; an empty one keeps the current time.
            body.timestamp = Long.parseLong(time);
        }

        // update runid
        String runId = parameter.remove("runid");
        if (!TextUtils.isEmpty(runId)) {
            body.envInfo.runId = runId;
        }

        // This becomes devInfo; each non-empty net, ip, latitude, longitude or uuid from the map
        // is written into it, replacing any value already under that key.
        JSONObject environmentInfo = SdkComponents.getInstance().getSession().getEnvironmentInfo();

        String net = parameter.remove("net");
        if (!TextUtils.isEmpty(net)) {
            try {
                environmentInfo.put("net", net);
            } catch (JSONException e) {
                LOG.e(e);
            }
        }

        String ip = parameter.remove("ip");
        if (!TextUtils.isEmpty(ip)) {
            try {
                environmentInfo.put("ip", ip);
            } catch (JSONException e) {
                LOG.e(e);
            }
        }

        String latitude = parameter.remove("latitude");
        if (!TextUtils.isEmpty(latitude)) {
            try {
                environmentInfo.put("latitude", latitude);
            } catch (JSONException e) {
                LOG.e(e);
            }
        }

        String longitude = parameter.remove("longitude");
        if (!TextUtils.isEmpty(longitude)) {
            try {
                environmentInfo.put("longitude", longitude);
            } catch (JSONException e) {
                LOG.e(e);
            }
        }

        String uuid = parameter.remove("uuid");
        if (!TextUtils.isEmpty(uuid)) {
            try {
                environmentInfo.put("uuid", uuid);
            } catch (JSONException e) {
                LOG.e(e);
            }
        }

        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .create();

        // This is serialized last, after every removal, so none of the reserved keys reach params.
        body.params = GsonProvider.parseJsonObject(gson.toJson(parameter));

        body.envInfo.devInfo = GsonProvider.toJsonObject(environmentInfo);

        return body;
    }
  }
