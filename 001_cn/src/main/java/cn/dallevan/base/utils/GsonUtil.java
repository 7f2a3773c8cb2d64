/*
 * Wraps one shared Gson instance and turns objects, JSON text and raw bytes into JsonObject trees.
 * The text and byte parsers return null instead of throwing when the input is empty or not a JSON
 * object. getSystemConfigStr uses that parsing to read one primitive value from the SystemConfig
 * local config.
 */
package cn.dallevan.base.utils;

import android.text.TextUtils;

import cn.dallevan.base.config.SystemConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

/**
 * gson工具类
 */
public class GsonUtil {

    /**
     * Static and final, so every caller shares these settings: nulls are written as JSON null.
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls()
            .excludeFieldsWithoutExposeAnnotation() //不导出实体中没有用@Expose注解的属性
            .create();

    public static Gson gson() {
        return GSON;
    }

    /**
     * 将对象转换为Json对象
     *
     * @param javaObj java对象，参考{@link JsonObject }
     * @return JsonObject对象
     */
    public static JsonObject toJsonTree(Object javaObj) {
        // getAsJsonObject throws IllegalStateException when the object serializes to something
        // other than a JSON object, for example a String or a List.
        return GSON.toJsonTree(javaObj).getAsJsonObject();
    }

    /**
     * @param json 字符串，需要是json字符串
     * @return JsonObject对象
     */
    public static JsonObject toJsonObject(String json) {
        JsonObject jsonObject = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JsonParser parser = new JsonParser();
                JsonReader reader = new JsonReader(new StringReader(json));
                jsonObject = parser.parse(reader).getAsJsonObject();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * @param datas 字节数组，能转换为字符串形式以便于解析
     * @return JsonObject对象
     */
    public static JsonObject toJsonObject(byte[] datas) {
        JsonObject jsonObject = null;
        if (datas != null && datas.length >= 1) {
            // The bytes are decoded with the platform default charset.
            jsonObject = toJsonObject(new String(datas));
        }
        return jsonObject;
    }

    /**
     * 从 {@link cn.dallevan.base.config.SystemConfig} 的配置json中读取指定key的字符串值
     */
    public static String getSystemConfigStr(String key) {
        JsonObject json = SystemConfig.getInstance().getLocalConfig();
        if (json != null) {
            // The lookup runs on a tree parsed fresh from the config's text, not on the config's
            // own JsonObject. A number 5 comes back as "5".
            json = GsonUtil.toJsonObject(json.toString());
        }
        if (json != null) {
            JsonElement value = json.get(key);
            // A JSON null, an object or an array has no string value and gives null too.
            if (value != null && value.isJsonPrimitive()) {
                return value.getAsString();
            }
        }

        return null;
    }
}
