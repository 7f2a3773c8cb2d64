package cn.dallevan.ftimpl.login.checklogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.protocol.BaseRequest;

public class CheckLoginEx extends BaseRequest {

    @Expose
    @SerializedName("ex")
    private Object extra;


    @Override
    public void init(SDKParams sdkParams) {
        // The extension value arrives as a JSON string under "objCheckLoginEx" and is parsed
        // before it is sent.
        String jsonValue = SDKParams.get(sdkParams, "objCheckLoginEx", null); //checklogin的扩展参数
        Check.d(jsonValue != null);
        // Stored as a parsed object, not the raw string, so it serializes under "ex" as nested
        // JSON.
        extra = GsonUtil.toJsonObject(jsonValue);
    }
}
