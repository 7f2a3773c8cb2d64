package cn.melbenex.sdk.protocol;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * A server answer: {"code": 200, "message": "...", "data": {...}}; code 200 is success.
 */
public class UploadResponse {

    public static final int CODE_SUCCESS = 200;

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private JsonObject data;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public String getMessage() {
        return message;
    }

    public JsonObject getData() {
        return data;
    }

    /** Marks a request that got no answer from the server. */
    public void setFailure(String message) {
        this.code = -1;
        this.message = message;
    }
}
