/*
 * Subclasses copy InitParam fields into an insertion-ordered string map from their update method
 * and render it as a JSON object; every read and write of the map is synchronized on the instance,
 * so update and toJson can run on different threads.
 */
package cn.melbenex.sdk.stats.component;

import cn.melbenex.sdk.export.InitParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values taken from InitParam: a null field leaves the kept value, InitParam.EMPTY clears it.
 */
abstract class InfoComponent {

    private final Map<String, String> values = new LinkedHashMap<>();

    public abstract void update(InitParam param);

    protected synchronized void set(String key, String value) {
        // EMPTY is tested first and is the receiver of equals, so a null value does not throw here
        // and falls through to be ignored.
        if (InitParam.EMPTY.equals(value)) {
            values.remove(key);
        } else if (value != null) {
            values.put(key, value);
        }
    }

    protected synchronized String get(String key) {
        return values.get(key);
    }

    protected synchronized JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> e : values.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
