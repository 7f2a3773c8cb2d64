/*
 * Response that keeps the raw Gson data object unchanged; parseData never rejects it and always
 * reports success.
 */
package cn.dallevan.ftimpl.protocol.json;

import com.google.gson.JsonObject;
import cn.dallevan.ftimpl.protocol.BaseProtocol;

public class JsonResponse extends BaseProtocol {

    private JsonObject data;

    @Override
    protected boolean parseData(JsonObject data) {
        this.data = data;
        return true;
    }

    public JsonObject getData() {
        return data;
    }
}
