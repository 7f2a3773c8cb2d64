/*
 * Turns a JSON pay response into SDK objects: parsePayScanDetail copies the order section into an
 * SDKParams, and parseRoleJsonStr turns the role section into an org.json JSONObject. Both parse
 * the text with the shared Gson instance into PayOrderData. Each returns an empty result when the
 * input is empty, the section is absent or Gson reports a syntax error.
 */
package cn.dallevan.channel.official.pay;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.scan.qrcode.PayOrderData;

import org.json.JSONException;
import org.json.JSONObject;

public class PayScanParser {
    
    /**
     * Fills SDKParams from the order info in a QR-code pay response. Empty input, malformed JSON or
     * a response without order info gives back an empty SDKParams rather than throwing.
     */
    public static SDKParams parsePayScanDetail(String dataJsonStr) {
        SDKParams sdkParams = new SDKParams();
        if (!TextUtils.isEmpty(dataJsonStr)) {
            try {
                PayOrderData response = GsonUtil.gson().fromJson(dataJsonStr, PayOrderData.class);
                if (response.orderInfo == null) {
                    return sdkParams;
                }
                sdkParams.put("cpOrderId", response.orderInfo.cpOrderId);
                sdkParams.put("amount", response.orderInfo.amount);
                sdkParams.put("payCallbackURL", response.orderInfo.payCallbackURL);
                // The order's cpOrderParam is stored under the key "payCallbackParams", so
                // consumers must read it by that name.
                sdkParams.put("payCallbackParams", response.orderInfo.cpOrderParam);
                sdkParams.put("payProductName", response.orderInfo.payProductName);
                sdkParams.put("payProductID", response.orderInfo.payProductID);
                sdkParams.put("payProductDescribe", response.orderInfo.payProductDescribe);
                
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return sdkParams;
    }
    
    /**
     * Returns the role section of the response as a JSONObject, or an empty JSONObject when the
     * input is empty, malformed or has no role section.
     */
    public static JSONObject parseRoleJsonStr(String dataJsonStr) {
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(dataJsonStr)) {
            try {
                PayOrderData response = GsonUtil.gson().fromJson(dataJsonStr, PayOrderData.class);
                if (response.roleInfo != null) {
                    // Gson serialises the role object back to text so org.json can build a
                    // JSONObject from it; if that step fails, json stays the empty object created
                    // above.
                    String roleStr = GsonUtil.gson().toJson(response.roleInfo);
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
     * Puts the pair only when params is non-null, the key is non-empty and the value is non-null;
     * a JSONException is printed, not rethrown.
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
