/*
 * Serves configuration values from two Gson JsonObject sources, one local and one remote, through
 * a single shared instance. A lookup by key checks the local source first and falls back to the
 * remote one, and parsed results are cached by key. getValue parses primitives, strings, arrays
 * and containers by key, while getObject builds a class annotated with ConfigObj from the key
 * named in that annotation. Replacing either source clears the cache and notifies every registered
 * listener.
 */
package cn.dallevan.base.config;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.TypeUtil;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SystemConfig {

    public static final String ACLOG_ENABLED = "aclogEnabled";
    /**
     * Slot order sets precedence: findEntry walks the sources from index 0, so a key present
     * locally hides the same key in the remote source.
     */
    private static final int LOCAL_INDEX = 0;
    private static final int REMOTE_INDEX = 1;

    /**
     * getValue and getObject share this map by key string. Only non-null parse results are stored,
     * so a missing key that returns def is looked up again on every call.
     */
    private Map<String, Object> cache = new ConcurrentHashMap<>();
    private Gson gson = GsonUtil.gson();

    private final JsonObject[] sources = new JsonObject[2];

    /**
     * Guarded by synchronizing on the set itself. Because it is a HashSet, adding the same
     * listener twice has no effect.
     */
    private HashSet<OnSystemConfigChangeListener> listeners = new HashSet<>();

    /**
     * Holder's class initialization runs once, on the first getInstance call, so every caller
     * shares this one instance.
     */
    private static class Holder {
        private static SystemConfig INSTANCE = new SystemConfig();
    }

    public static SystemConfig getInstance() {
        return Holder.INSTANCE;
    }

    public void addListener(OnSystemConfigChangeListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public synchronized void removeListener(OnSystemConfigChangeListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Uses the no-argument constructor. On any exception it reports through Check.d and returns
     * null, which getObject then does not cache.
     */
    private Object createInstance(Class<?> clazz) {
        Object ret = null;
        try {
            ret = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            Check.d(e);
        }
        return ret;
    }

    /**
     * Returns the first value found and the source that holds it, or a pair of nulls when neither
     * source has the key. For example, local {"a":1} and remote {"a":2,"b":3} give 1 for "a" and 3
     * for "b".
     */
    private Pair<JsonElement, JsonObject> findEntry(String key) {
        JsonElement element = null;
        JsonObject jsonSource = null;
        for (JsonObject json : sources) {
            if (json != null) {
                element = json.get(key);
                if (element != null) {
                    jsonSource = json;
                    break;
                }
            }
        }
        return new Pair<>(element, jsonSource);
    }

    private JsonElement getElement(String key) {
        Pair<JsonElement, JsonObject> ret = findEntry(key);
        return ret.first;
    }

    /**
     * A missing key falls back to createInstance, so a class that neither source mentions can
     * still come back as a default-constructed object instead of null.
     */
    private <T> T readObject(String key, Class<T> clazz) {
        Pair<JsonElement, JsonObject> pair = findEntry(key);
        JsonElement ele = pair.first;
        Object o;
        if (ele == null) {
            o = createInstance(clazz);
        } else {
            if (ele.isJsonArray()) {
                // an array value is read from the whole source object
                JsonObject from = pair.second;
                o = gson.fromJson(from, clazz);
            } else {
                o = gson.fromJson(ele, clazz);
            }
        }
        return (T) o;
    }

    public void clearCache() {
        cache.clear();
    }

    /**
     * Clears the cache before the swap so that no value parsed from the old source survives.
     * Passing null drops the local source, and lookups then fall through to the remote one.
     * Listeners run on the calling thread while this monitor and the listeners lock are both held.
     */
    public synchronized void setLocalConfig(JsonObject json) {
        cache.clear();
        sources[LOCAL_INDEX] = json;

        synchronized (listeners) {
            for (OnSystemConfigChangeListener listener : listeners) {
                listener.onConfigChanged();
            }
        }
    }

    /**
     * Same steps as setLocalConfig, applied to the remote slot; a null argument leaves only the
     * local source.
     */
    public synchronized void setRemoteConfig(JsonObject json) {
        cache.clear();
        sources[REMOTE_INDEX] = json;

        synchronized (listeners) {
            for (OnSystemConfigChangeListener listener : listeners) {
                listener.onConfigChanged();
            }
        }
    }

    public JsonObject getLocalConfig() {
        return sources[LOCAL_INDEX];
    }

    /**
     * Checks its arguments, then returns the cached value, the freshly parsed element, or def when
     * neither source has the key. A cached value wins even when def differs, and a null produced
     * by parsing is returned as is rather than replaced by def.
     */
    public synchronized <T> T getValue(String key, Type primitiveOrTypeToken, T def) {
        Object ret = null;
        if (key == null || key.isEmpty()) {
            Check.d(false, "Invalid parameter of key.");
            return (T) ret;
        }
        if (primitiveOrTypeToken == null) {
            Check.d(false, "Invalid parameter of type.");
            return (T) ret;
        }
        // Only bare Class arguments are checked here; other Type values, such as parameterized
        // types, go straight to Gson.
        if (primitiveOrTypeToken instanceof Class) {
            Class clazz = (Class) primitiveOrTypeToken;
            if (!TypeUtil.isArrayOrContainer(clazz) && !TypeUtil.isPrimitiveOrString(clazz)) {
                Check.d(false, "Call get(Class<T>) method for " + clazz);
                return (T) ret;
            }
        }

        ret = cache.get(key);
        if (ret == null) {
            JsonElement ele = getElement(key);
            if (ele == null) {
                ret = def;
            } else {
                ret = gson.fromJson(ele, primitiveOrTypeToken);
                if (ret != null) {
                    cache.put(key, ret);
                }
            }
        }

        return (T) ret;
    }

    /**
     * Rejects a null class, the types that belong to getValue, and classes without ConfigObj. The
     * annotation's value becomes the lookup key.
     */
    public synchronized <T> T getObject(Class<T> objClass) {
        Object ret = null;
        if (objClass == null) {
            Check.d(false, "objClass mustn't be null");
            return (T) ret;
        }

        if (TypeUtil.isPrimitiveOrString(objClass) || TypeUtil.isArrayOrContainer(objClass)) {
            Check.d(false, "You should call T get(String, Type, T) instead.");
            return (T) ret;
        }

        ConfigObj configAnno = objClass.getAnnotation(ConfigObj.class);
        if (configAnno == null) {
            Check.d(false, "You must Annotate " + objClass.getName() + " with ConfigObj.");
            return (T) ret;
        }

        String key = configAnno.value();
        ret = cache.get(key);
        if (ret == null) {
            ret = readObject(key, objClass);
            if (ret != null) {
                cache.put(key, ret);
            }
        }

        return (T) ret;
    }

    public interface OnSystemConfigChangeListener {
        void onConfigChanged();
    }
}
