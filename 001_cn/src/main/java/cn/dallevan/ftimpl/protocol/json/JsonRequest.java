/*
 * Request whose payload is a JSON object taken from the "json" init parameter, defaulting to an
 * empty object.
 */
package cn.dallevan.ftimpl.protocol.json;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.protocol.BaseRequest;

import org.json.JSONObject;

public class JsonRequest extends BaseRequest {

    JSONObject json;

    @Override
    public void init(SDKParams params) {
        super.init(params);
        json = params.get("json", new JSONObject());
    }

    @Override
    protected Object buildPayload() {
        if (null == json) {
            json = new JSONObject();
        }

        LogHelper.d("FTRequestEX", json.toString());

        // Converts the org.json object to a Gson object by round-tripping through its string form.
        return GsonUtil.toJsonObject(json.toString());
    }
}
