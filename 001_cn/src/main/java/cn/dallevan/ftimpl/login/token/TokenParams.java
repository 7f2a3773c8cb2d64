/*
 * Request parameters carrying one token, serialized under the JSON key token. init copies the
 * token from SDKParams, using an empty string when none is given.
 */
package cn.dallevan.ftimpl.login.token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.BaseRequest;

public class TokenParams extends BaseRequest {

    @Expose
    @SerializedName("token")
    private String token;


    @Override
    public void init(SDKParams sdkParams) {
        this.token = SDKParams.get(sdkParams, "token", "");
    }
}
