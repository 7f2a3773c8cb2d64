/*
 * Answers two web page requests with a JSON reply shaped
 * {"error":{"code","message"},"data":{...}}, sent through NativeJsCaller.sendCallback to the
 * call's callback id. handleUserAgreement stores the user's consent in preferences under a key
 * built from the saved account id. handleUserInfo reads the token, channel id and role data from
 * PersistStore and returns them when the token and role data are present. If building the JSON
 * throws, both methods reply with the plain string "JSONException" instead.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.webkit.WebView;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.role.RoleData;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.bridge.JsCallMessage;
import cn.dallevan.ftimpl.h5.status.StatusCode;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHandler {

    private static final String LOG_TAG = "H5GetUserInfo";

    public static void handleUserAgreement(WebView webView, final JsCallMessage.JsCallProtocol jsCallProtocol) {
        logMessage("用户协议受权");

        // A null protocol or null args ends the call with no reply, so the page's callback is
        // never invoked.
        if(jsCallProtocol == null || jsCallProtocol.getArgs() == null){
            return;
        }

        JSONObject argsObj = jsCallProtocol.getArgs();

        String operation = argsObj.optString("operation");
        // A missing or empty operation also returns without any reply.
        if(StringUtil.isEmpty(operation)){
            return;
        }

        JSONObject obj = new JSONObject();
        JSONObject errorStatus = new JSONObject();
        JSONObject datas = new JSONObject();

        try {
            // Only the exact string "agree" counts as consent; anything else is refusal. Refusal
            // just replies with code -1 and leaves any earlier stored consent in place.
            if("agree".equals(operation)){
                // 同意
                errorStatus.put("code", 200);
                errorStatus.put("message", "agree");

                // Consent is stored per account. With a saved account id of "123" the key is
                // "userAgreement_123"; with no saved id the key is just "userAgreement_".
                String uid = Prefs.OF_VER.get("cn.dallevan.pref.account_id", "");
                Prefs.put("userAgreement_"+uid, true);// 用户同意
                LogHelper.statSucc(BizStat.USER_AGREEMENT_H5_AGREE);
            }else{
                // 不同意
                errorStatus.put("code", -1);
                errorStatus.put("message", "no");
            }

            obj.put("error", errorStatus);
            obj.put("data", datas);

            NativeJsCaller.sendCallback(webView, obj.toString(), jsCallProtocol.getCallbackId());

        } catch (Exception e) {
            e.printStackTrace();
            NativeJsCaller.sendCallback(webView, "JSONException", jsCallProtocol.getCallbackId());
        }
    }

    public static void handleUserInfo(WebView webView, JsCallMessage.JsCallProtocol jsCallProtocol) {
        JSONObject obj = new JSONObject();
        JSONObject errorStatus = new JSONObject();
        JSONObject datas = new JSONObject();

        try {
            String token                                   = PersistStore.getOrDefault("ft_token", null);
            String channelId                               = PersistStore.getOrDefault("ft_channel_id",  null);
            RoleData roleData = PersistStore.getOrDefault("ft_role_data", null);

            // The checks run in order, so an empty token reports TOKEN_NULL even when role data is
            // also missing. In both failure cases "data" stays an empty object.
            if (StringUtil.isEmpty(token)) {
                errorStatus.put("code", StatusCode.TOKEN_NULL.getCode());
                errorStatus.put("message", StatusCode.TOKEN_NULL.getMessage());
            } else if (roleData == null) {
                errorStatus.put("code", StatusCode.ROLE_DATA_NULL.getCode());
                errorStatus.put("message", StatusCode.ROLE_DATA_NULL.getMessage());
            } else {
                errorStatus.put("code", StatusCode.OK.getCode());
                errorStatus.put("message", StatusCode.OK.getMessage());

                datas.put("token", token);
                // The channel id is not checked and may be null here.
                datas.put("channelId", channelId);
                datas.put("zoneId", roleData.getZoneId());
                datas.put("zoneName", roleData.getZoneName());
                datas.put("roleId", roleData.getRoleId());
                datas.put("roleName", roleData.getRoleName());
            }

            obj.put("error", errorStatus);
            obj.put("data", datas);

            NativeJsCaller.sendCallback(webView, obj.toString(), jsCallProtocol.getCallbackId());

        } catch (JSONException e) {
            e.printStackTrace();
            NativeJsCaller.sendCallback(webView, "JSONException", jsCallProtocol.getCallbackId());
        }
    }

    private static void logMessage(String message) {
        LogHelper.d(LOG_TAG, message);
    }
}
