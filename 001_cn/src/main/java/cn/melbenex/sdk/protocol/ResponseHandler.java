package cn.melbenex.sdk.protocol;

import com.google.gson.JsonObject;

/**
 * Applies the data of a successful server answer.
 */
public abstract class ResponseHandler {

    public boolean handle(UploadResponse response) {
        return response != null && response.isSuccess() && handleConfig(response.getData());
    }

    protected abstract boolean handleConfig(JsonObject data);
}
