/*
 * Parses a JSON array sent from page script into a list of call descriptions, each with a message
 * name, an optional args object and an optional callback id. The outer constructor walks the array
 * and passes each element's text to the inner JsCallProtocol constructor, which parses it again
 * into its own fields. Handlers then read those fields through the getters.
 */
package cn.dallevan.ftimpl.h5.bridge;

import cn.dallevan.base.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与native交互的协议
 */

public class JsCallMessage {
    private final String TAG = getClass().getSimpleName();
    private List<JsCallProtocol> protocols = new ArrayList<>();

    /**
     * Non-static inner class, so each protocol is tied to its JsCallMessage, and its toString
     * prints the outer TAG.
     */
    public class JsCallProtocol{
        @Override
        public String toString() {
            return "JSCallJavaProtocol{" +
                    "TAG='" + TAG + '\'' +
                    ", message='" + message + '\'' +
                    ", args=" + args +
                    ", callbackId=" + callbackId +
                    '}';
        }

        private String message;
        private JSONObject args;//json对象
        private int callbackId;

        /**
         * @param jsCallJsonStr
         * json格式
         *     {
         *     "message": "testJsCallJavaWithString",
         *     "args": {                                            //可选
         *       "uid": 1111111,
         *       "name": "test_user"
         *     },
         *     "callbackId": 100                                    //可选
         *   }
         */
        public JsCallProtocol(String jsCallJsonStr){
            // A parse failure is only printed; the protocol then keeps message and args null and
            // callbackId 0.
            JSONObject jsCallJavaJsonObject=null;
            try {
                jsCallJavaJsonObject = new JSONObject(jsCallJsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (null!=jsCallJavaJsonObject){
                // An absent "message" gives "", an absent or non-object "args" gives null, and a
                // missing "callbackId" leaves the id at 0.
                message = jsCallJavaJsonObject.optString("message","");
                args = jsCallJavaJsonObject.optJSONObject("args");
                if (jsCallJavaJsonObject.has("callbackId")){
                    callbackId = jsCallJavaJsonObject.optInt("callbackId");
                }
            }
        }

        public String getMessage() {
            return message;
        }

        public JSONObject getArgs() {
            return args;
        }

        public int getCallbackId() {
            return callbackId;
        }
    }
    public JsCallMessage(String jsCallJsonStr){
        try {
            // Elements are parsed in order. If one is not a JSON object, getJSONObject throws, the
            // loop stops, and the protocols built before it are kept. Input that is not a JSON
            // array yields an empty list.
            JSONArray jsCallJavaArray = new JSONArray(jsCallJsonStr);
            int len = jsCallJavaArray.length();
            for (int i=0;i<len;i++){
                JSONObject jsonObject = jsCallJavaArray.getJSONObject(i);
                JsCallProtocol jsCallProtocol = new JsCallProtocol(jsonObject.toString());
                protocols.add(jsCallProtocol);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogHelper.d(TAG, "JSCallJavaProtocol转换异常");
        }
    }

    public List<JsCallProtocol> getProtocols() {
        return protocols;
    }

    @Override
    public String toString() {
        // Concatenates each protocol's text with no separator; an empty list gives "".
        final StringBuffer msg = new StringBuffer("");
        for (int i=0;i<protocols.size();i++){
            msg.append(protocols.get(i).toString());
        }
        return msg.toString();
    }
}
