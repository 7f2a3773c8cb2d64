/*
 * Holds string-keyed values of any type in a private HashMap, with a chainable put and a typed get
 * that falls back to a default the caller supplies. The static get applies the same fallback to a
 * null holder, so callers can read from an optional SDKParams without checking it for null first.
 */
package cn.dallevan.base.param;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * SDK相关参数 封装 Map
 */
public class SDKParams {

    private Map<String, Object> params = new HashMap<>();

    public SDKParams() {
    }

    /**
     * Copies the other holder's entries. A null or empty source leaves this holder empty, and the
     * values are shared, not cloned.
     */
    public SDKParams(SDKParams other) {
        if (other != null && !other.isEmpty()) {
            this.params.putAll(other.params);
        }
    }

    public SDKParams(String paramKey, Object value) {
        this.params.put(paramKey, value);
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public SDKParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * An absent key and a key mapped to null both yield def. The cast is unchecked, so a value of
     * another type shows up as a ClassCastException where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        T ret = (T) params.get(key);
        if (ret == null) {
            ret = def;
        }
        return ret;
    }

    @Override
    public String toString() {
        return params.toString();
    }

    public static <T> T get(SDKParams params, String key, T def) {
        return params != null ? params.get(key, def) : def;
    }

    public void remove(String key){
        params.remove(key);
    }

    public Iterator<Map.Entry<String, Object>> iterator(){
        return params!= null ?params.entrySet().iterator():null;
    }




}
