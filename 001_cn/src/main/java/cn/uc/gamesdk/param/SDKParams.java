/*
 * A serializable map from string keys to parameters. The put methods return the same instance so
 * calls can be chained, and get falls back to a default when a key is missing or maps to null.
 */
package cn.uc.gamesdk.param;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 壳端接口参数，随Bundle传给加载的模块，因此可序列化
 */
public class SDKParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, Object> params = new HashMap<String, Object>();

    public SDKParams() {
    }

    /**
     * A null source gives empty params.
     */
    public SDKParams(SDKParams other) {
        if (other != null) {
            // Only the entries are copied, so mutable values are shared by both instances.
            params.putAll(other.params);
        }
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    public SDKParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public SDKParams putAll(Map<String, Object> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        // The cast is unchecked and erased, so a wrong type fails only where the caller uses the
        // result. For example, with an Integer value, String s = get("n", "") throws
        // ClassCastException at the assignment.
        T ret = (T) params.get(key);
        return ret == null ? def : ret;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
