/*
 * Keeps the signing info from the latest update as a static instance. A null JSON clears it, and
 * missing fields read as empty strings.
 */
package cn.uc.paysdk.core.model;

import org.json.JSONObject;

/**
 * 支付宝快付签约信息
 */
public class SignInfo {

    private static SignInfo instance;

    private final String signNo;
    private final String defaultOpen;

    private SignInfo(String signNo, String defaultOpen) {
        this.signNo = signNo;
        this.defaultOpen = defaultOpen;
    }

    public static SignInfo getInstance() {
        return instance;
    }

    public static void update(JSONObject json) {
        instance = json == null ? null : new SignInfo(json.optString("signNo"), json.optString("defaultOpen"));
    }

    public String getSignNo() {
        return signNo;
    }

    public String getDefaultOpen() {
        return defaultOpen;
    }
}
