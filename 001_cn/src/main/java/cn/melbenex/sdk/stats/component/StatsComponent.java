/*
 * Holds the channel and sub-channel from InitParam, under InfoComponent's null and EMPTY rules,
 * and returns them as JSON.
 */
package cn.melbenex.sdk.stats.component;

import cn.melbenex.sdk.export.InitParam;

import org.json.JSONObject;

/**
 * The channel the app was installed from.
 */
public class StatsComponent extends InfoComponent {

    @Override
    public void update(InitParam param) {
        set("channelId", param.channelId);
        set("subChannelId", param.subChannelId);
    }

    public JSONObject getChannelInfo() {
        return toJson();
    }
}
