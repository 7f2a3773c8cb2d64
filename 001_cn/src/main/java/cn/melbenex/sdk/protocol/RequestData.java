/*
 * Turns a request body into a PostParams map: the shared Gson serialises the object into a JSON
 * tree, and each top-level member is copied over. Values stay JsonElements, so nested objects are
 * not unwrapped.
 */
package cn.melbenex.sdk.protocol;

import cn.melbenex.sdk.utils.GsonProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * A request body whose @Expose fields become the request's params.
 */
public class RequestData {

    public PostParams toParams() {
        PostParams params = new PostParams();
        JsonObject json = GsonProvider.getGson().toJsonTree(this).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            params.put(e.getKey(), e.getValue());
        }
        return params;
    }
}
