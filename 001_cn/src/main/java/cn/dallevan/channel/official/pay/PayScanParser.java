package cn.dallevan.channel.official.pay;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayScanParser {
    
    /**
     * Fills SDKParams from the order info in a QR-code pay response. Empty input or malformed JSON
     * gives back an empty SDKParams rather than throwing.
     */
    public static SDKParams parsePayScanDetail(String dataJsonStr) {
        SDKParams sdkParams = new SDKParams();
        if (!TextUtils.isEmpty(dataJsonStr)) {
            try {
                QrCodePayResponse response = GsonUtil.gson().fromJson(dataJsonStr, QrCodePayResponse.class);
                sdkParams.put("cpOrderId", response.mOrderInfo.cpOrderId);
                sdkParams.put("amount", response.mOrderInfo.amount);
                sdkParams.put("payCallbackURL", response.mOrderInfo.payCallbackURL);
                // The response field cpOrderParam is exposed under the key "payCallbackParams".
                sdkParams.put("payCallbackParams", response.mOrderInfo.cpOrderParam);
                sdkParams.put("payProductName", response.mOrderInfo.payProductName);
                sdkParams.put("payProductID", response.mOrderInfo.payProductID);
                sdkParams.put("payProductDescribe", response.mOrderInfo.payProductDescribe);
                
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return sdkParams;
    }
    
    /**
     * Converts the response's role info from Gson to org.json by serializing it and parsing it
     * again. Empty input, absent role info or a parse failure all return an empty JSONObject.
     */
    public static JSONObject parseRoleJsonStr(String dataJsonStr) {
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(dataJsonStr)) {
            try {
                QrCodePayResponse response = GsonUtil.gson().fromJson(dataJsonStr, QrCodePayResponse.class);
                if (response.mRoleInfo != null) {
                    String roleStr = GsonUtil.gson().toJson(response.mRoleInfo);
                    try {
                        json = new JSONObject(roleStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
    
    /**
     * Skips the put when params is null, the key is empty or the value is null, so absent values
     * never appear as keys.
     */
    private static void putJson(JSONObject params, String key, Object value) {
        if (params != null && !TextUtils.isEmpty(key) && value != null) {
            try {
                params.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
