/*
 * Returns the stored login token and the current role's server and role ids to page script. The
 * token is checked first, so with no token the reply is TOKEN_NULL even when role data exists.
 * Only when both are present does data receive token, serverId and roleId. The status goes under
 * "state" with a "msg" key, unlike the "error"/"message" shape used by the other handlers.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.webkit.WebView;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.role.RoleData;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.bridge.JsCallMessage;
import cn.dallevan.ftimpl.h5.status.StatusCode;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleDataHandler {
    private static final String TAG = "H5GetRoleData";

    public static void handleRoleData(WebView webView, JsCallMessage.JsCallProtocol jsCallJavaProtocol) {
        JSONObject json = new JSONObject();
        JSONObject status = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // Both reads default to null when nothing is stored, so an empty token and a missing
            // one are treated alike.
            String token = PersistStore.getOrDefault("ft_token", null);
            RoleData roleData = PersistStore.getOrDefault("ft_role_data", null);

            if (StringUtil.isEmpty(token)) {
                status.put("code", StatusCode.TOKEN_NULL.getCode());
                status.put("msg", StatusCode.TOKEN_NULL.getMessage());
            } else if (null == roleData) {
                status.put("code", StatusCode.ROLE_DATA_NULL.getCode());
                status.put("msg", StatusCode.ROLE_DATA_NULL.getMessage());
            } else {
                status.put("code", StatusCode.OK.getCode());
                status.put("msg", StatusCode.OK.getMessage());
                data.put("token", token);
                data.put("serverId", roleData.getZoneId());
                data.put("roleId", roleData.getRoleId());
            }
            json.put("state", status);
            json.put("data", data);
            NativeJsCaller.sendCallback(webView, json.toString(), jsCallJavaProtocol.getCallbackId());
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON failure, the callback gets the plain string "JSONException" rather than a
            // JSON reply.
            NativeJsCaller.sendCallback(webView, "JSONException", jsCallJavaProtocol.getCallbackId());
        }
    }


    private static void log(String msg){
        LogHelper.d(TAG, msg);
    }
}
