/*
 * Builds the reply sent back to page script, serialised as
 * {"error":{"code":...,"msg":...},"data":{...}}. It starts as an error (-1) with an empty message
 * and empty data until the setters change it.
 */
package cn.dallevan.ftimpl.h5.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallbackData {
    public static int SUCCESS_CODE=200;
    public static int ERROR_CODE=-1;
    private int code = ERROR_CODE;//错误码，200表示成功，-1为异常
    private String msg = "";//成功或失败描述
    private JSONObject data = new JSONObject();//json对象

    @Override
    public String toString(){
        JSONObject json = new JSONObject();
        JSONObject error = new JSONObject();
        try {
            error.put("code",code);
            error.put("msg",msg);
            json.put("error",error);
            json.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Passing null makes toString omit the "data" key, because org.json's put removes a key when
     * given a null value.
     */
    public void setData(JSONObject data) {
        this.data = data;
    }
}
