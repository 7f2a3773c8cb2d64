/*
 * Keeps account fields in the inherited map, returned as JSON by getAccountInfo, while the SI
 * lives in one static field shared by every instance and read through getSi.
 */
package cn.melbenex.sdk.stats.component;

import cn.melbenex.sdk.export.InitParam;

import org.json.JSONObject;

/**
 * The signed-in account, and the SI the server assigned to this install.
 */
public class CacheComponent extends InfoComponent {

    private static volatile String si;

    public static String getSi() {
        return si;
    }

    public static void setSi(String value) {
        si = value;
    }

    @Override
    public void update(InitParam param) {
        // Unlike set, a non-null si is stored as given, so InitParam.EMPTY becomes the SI instead
        // of clearing it.
        if (param.si != null) {
            si = param.si;
        }
        set("accountId", param.accountId);
        set("creator", param.creator);
        set("ucid", param.ucId);
        set("userType", param.userType);
    }

    public JSONObject getAccountInfo() {
        return toJson();
    }
}
