package cn.melbenex.sdk.j.background.config;

import cn.melbenex.sdk.protocol.RequestData;
import cn.melbenex.sdk.utils.prefs.Prefs;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 配置检查时间
 */
public class CheckTimeConfig extends RequestData {

    @Expose @SerializedName("configCheckTime") private long configCheckTime;

    public CheckTimeConfig() {
        configCheckTime = Prefs.config.getLong("", 0L);
    }
}
