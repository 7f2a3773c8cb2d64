/*
 * Reads the securityKey field from a protocol response and accepts it only when it is a non-empty
 * string, logging the whole payload otherwise. The parsed value is kept for getEncryptKey.
 */
package cn.dallevan.ftimpl.init.key;

import com.google.gson.JsonObject;
import cn.dallevan.base.logging.core.LogUtil;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.protocol.BaseProtocol;

public class EncryptKeyParser extends BaseProtocol {

    private final static String LOG_PREFIX = "encryptKey#";
    private String encryptKey;

    @Override
    protected boolean parseData(JsonObject jsonData) {
        encryptKey = GsonUtil.gson().fromJson(jsonData.get("securityKey"),String.class);
        // A missing or JSON-null field leaves encryptKey null here.
        boolean legal = encryptKey != null && !encryptKey.isEmpty();
        if(!legal) {
            LogUtil.log(LOG_PREFIX + "parseData response invalid:" + jsonData.toString());
        }
        return legal;
    }

    public String getEncryptKey() {
        return encryptKey;
    }
}
