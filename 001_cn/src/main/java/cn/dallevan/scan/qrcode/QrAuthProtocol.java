/*
 * Request body for the scan-pay detail query, carrying the scanned code's uuid and the saved
 * token.
 */
package cn.dallevan.scan.qrcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.BaseRequest;

public class QrAuthProtocol extends BaseRequest {

    // 常量参数名,业务参数
    public static final String UUID_KEY = "uuid";
    public static final String TOKEN_KEY = "token";


    // 从SDKParams中获取并序列化下发的字段
    @Expose
    @SerializedName(UUID_KEY)
    private String uuid;
    @Expose
    @SerializedName(TOKEN_KEY)
    private String token;

    /**
     * Reads both fields from the params that ScanRequestAdapter builds with UUID_KEY and
     * TOKEN_KEY. An absent key leaves its field null.
     */
    @Override
    public void init(SDKParams params) {
        uuid = SDKParams.get(params, UUID_KEY, null);
        token  = SDKParams.get(params, TOKEN_KEY, null);
    }

}
