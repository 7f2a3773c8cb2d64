package cn.melbenex.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The SDK's Gson, which reads and writes only @Expose fields, and JSON helpers that give null for
 * input that is not a JSON object.
 */
public class GsonProvider {

    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static Gson getGson() {
        return GSON;
    }

    public static JsonObject parseJsonObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JsonObject toJsonObject(byte[] json) {
        return json == null ? null : parseJsonObject(new String(json, StandardCharsets.UTF_8));
    }

    public static JsonObject toJsonObject(JSONObject json) {
        return json == null ? null : parseJsonObject(json.toString());
    }
}
