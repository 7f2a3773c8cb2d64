/*
 * Request body for the scan login call, sending the scanned uuid, the saved token and the
 * caller-supplied cpInfo.
 */
package cn.dallevan.scan.qrcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.BaseRequest;

public class QrLoginProtocol extends BaseRequest {

    // 常量参数名,业务参数
    public static final String CP_INFO = "cpInfo";
    public static final String UUID = "uuid";
    public static final String TOKEN = "token";


    // 从SDKParams中获取并序列化下发的字段
    @Expose
    @SerializedName(UUID)
    private String uuid;
    @Expose
    @SerializedName(TOKEN)
    private String token;
    @Expose
    @SerializedName(CP_INFO)
    private String cpInfo;

    @Override
    public void init(SDKParams params) {
        // Each absent key leaves its field null through the null default.
        uuid = SDKParams.get(params, UUID, null);
        token  = SDKParams.get(params, TOKEN, null);
        cpInfo  = SDKParams.get(params, CP_INFO, null);
    }

}
