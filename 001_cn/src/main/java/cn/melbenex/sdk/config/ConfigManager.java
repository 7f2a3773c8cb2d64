/*
 * Resolves configuration values by key from two JSON sources, the server object in slot 0 and the
 * local object in slot 1, so a key present on the server shadows the local one. getValue parses
 * strings, primitives or a TypeToken type, while getConfigBean takes the key from the class's
 * ConfigKey annotation and builds a whole object. Parsed results are kept in a cache keyed by the
 * config key. setServerConfig and setLocalConfig clear that cache, replace their source slot and
 * notify listeners, all under the instance lock that the getters also hold.
 */
package cn.melbenex.sdk.config;

import android.util.Pair;

import cn.melbenex.library.log.NGLog;
import cn.melbenex.sdk.utils.GsonProvider;
import cn.melbenex.sdk.utils.TypeChecker;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 配置管理器<br/>
 * <p>
 * 配置覆盖规则: 本地配置 &lt;== 服务器配置, 本地配置被服务器配置覆盖,
 * 最终结果以服务器配置为准
 */
public class ConfigManager {

    /**
     * Slot indexes into sources; findSource scans from index 0 upward, so INDEX_FIRST (server)
     * wins over INDEX_SECOND (local).
     */
    private static final int INDEX_FIRST = 0;
    private static final int INDEX_SECOND = 1;

    private static NGLog LOG = NGLog.createNGLog(ConfigManager.class.getName());

    //配置缓存
    private Map<String, Object> cache = new ConcurrentHashMap<>();

    //gson 解析器
    private Gson gson = GsonProvider.getGson();

    //配置源 <br/>
    //优先级越高的元素, 在数组里的位置越靠前.
    //服务器配置优先级最高, 其次是本地配置.
    private final JsonObject[] sources = new JsonObject[2];

    //有配置更新, 会通知给外部
    private HashSet<ConfigListener> listeners = new HashSet<>();

    /**
     * The holder class is initialised on the first call, which creates the single instance lazily.
     */
    public static ConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 添加配置更新监听器
     *
     * @param listener 监听器
     */
    public void addListener(ConfigListener listener) {
        // Null listeners are ignored; the set's own lock guards it, since addListener does not
        // take the instance lock.
        if (null != listener) {
            synchronized (listeners) {
              listeners.add(listener);
            }
        }
    }

    /**
     * 删除配置更新监听器
     *
     * @param listener 监听器
     */
    synchronized public void removeListener(ConfigListener listener) {
        if (null != listener) {
            synchronized (listeners) {
              listeners.remove(listener);
            }
        }
    }

    /**
     * 构造一个实例
     */
    private Object newInstanceOf(Class<?> clazz) {
        // Yields null when the class has no accessible no-arg constructor or construction throws;
        // the exception is only logged.
        Object ret = null;
        try {
            ret = clazz.newInstance();
        } catch (Exception e) {
            LOG.w(e);
        }
        return ret;
    }

    /**
     * 查找配置项
     *
     * @return 如果配置项存在, 会返回Pair<JsonElement, JsonObject>.
     * first是配置项的值, second是配置文件(本质是json objec)
     */
    private Pair<JsonElement, JsonObject> findSource(String key) {
        // Returns the first non-null element in slot order, paired with the object holding it, or
        // (null, null). Example: server {"a":1}, local {"a":2,"b":3}: "a" gives 1 from server, "b"
        // gives 3 from local.
        JsonObject jsonSource = null;
        JsonElement element = null;
        for (JsonObject json : sources) {
            if (null != json) {
                element = json.get(key);
                if (null != element) {
                    jsonSource = json;
                    break;
                }
            }
        }
        return new Pair<>(element, jsonSource);
    }

    /**
     * 查找配置项
     *
     * @return 如果配置项存在, 会返回JsonElement
     */
    private JsonElement findElement(String key) {
        return findSource(key).first;
    }

    /**
     * A missing key yields a default-constructed instance, and that instance is cached by
     * getConfigBean like a parsed one.
     */
    private <T> T resolve(String key, Class<T> clazz) {
        Pair<JsonElement, JsonObject> pair = findSource(key);
        JsonElement ele = pair.first;
        Object o;
        if (null == ele) {
            o = newInstanceOf(clazz);
        } else {
            // For an array value, the whole source object is parsed instead, so clazz's fields are
            // matched against that source's top-level keys, including the array's key.
            if (ele.isJsonArray()) {
                o = gson.fromJson(pair.second, clazz);
            } else {
                o = gson.fromJson(ele, clazz);
            }
        }
        return (T) o;
    }

    /**
     * 清空缓存
     */
    public void clear() {
        // Only parsed results are dropped; the sources stay, and the next read re-parses them.
        cache.clear();
    }

    /**
     * 设置服务器配置
     *
     * @param json 服务器返回的配置数据
     */
    synchronized public void setServerConfig(JsonObject json) {
        // The cache is cleared before the source is replaced; readers hold the same lock, so
        // later reads are resolved against the new data.
        cache.clear();
        // Passing null empties the server slot, so later lookups fall through to the local source.
        sources[INDEX_FIRST] = json;
        // Listeners run while the instance lock is held; Java monitors are reentrant, so a
        // listener reading config on this thread sees the new data.
        synchronized (listeners) {
            for (ConfigListener listener : listeners) {
                listener.onConfigChanged();
            }
        }
    }

    /**
     * 设置本地配置
     *
     * @param json 本地配置数据
     */
    synchronized public void setLocalConfig(JsonObject json) {
        cache.clear();
        // Local values are used only for keys the server object lacks.
        sources[INDEX_SECOND] = json;
        synchronized (listeners) {
            for (ConfigListener listener : listeners) {
                listener.onConfigChanged();
            }
        }
    }

    /**
     * Returns the stored object itself, which is null until setServerConfig is given one.
     */
    public JsonObject getServerConfig(){
        return sources[INDEX_FIRST];
    }

    /**
     * 获取配置
     *
     * @param key                   配置项
     * @param primitiveOrTypeToken  解析的格式.<br/>
     *                              对于基本类型(包括字符串), 传入其.class即可.<br/>
     *                              对于复合类型, 需要传入其TypeToken.
     *                              {@link #getConfigBean(Class)} 这个方法是接收复合类型更好的方式.
     * @param def                   默认值, 当配置项不存在时返回此值.
     * @param <T>                   复合类型
     * @return 最终结果
     */
    synchronized public <T> T getValue(String key, Type primitiveOrTypeToken, T def) {
        // The do/while(false) lets each check break straight to the return. Invalid arguments
        // return null, not def. A missing key returns def, and def is not cached.
        Object ret = null;
        do {
            if (key == null || key.isEmpty()) {
                break;
            }

            if (primitiveOrTypeToken == null) {
                break;
            }

            if (primitiveOrTypeToken instanceof Class) {
                Class clazz = (Class) primitiveOrTypeToken;
                // Only Class arguments are checked. A Class that is neither string nor primitive
                // returns null, while a non-Class Type such as a TypeToken's type skips this
                // check.
                if (!(TypeChecker.isStringType(clazz) || TypeChecker.isPrimitiveType(clazz))) {
                    break;
                }
            }

            // A cache hit skips the sources; every source change clears the cache, so entries
            // match the current sources.
            ret = cache.get(key);
            if (ret == null) {
                JsonElement ele = findElement(key);
                if (null == ele) {
                    ret = def;
                } else {
                    // A null parse result, such as from JSON null, is not cached and is re-parsed
                    // on every call.
                    ret = gson.fromJson(ele, primitiveOrTypeToken);
                    if (ret != null) {
                        cache.put(key, ret);
                    }
                }
            }
        } while (false);

        return (T) ret;
    }

    /**
     * 获取复合类型的配置
     *
     * @param objClass 要取的类. 这个类的class上应该有{@link ConfigKey}注解
     * @param <T>      复合类型
     * @return 最终结果
     */
    synchronized public <T> T getConfigBean(Class<T> objClass) {
        Object ret = null;
        do {
            if (objClass == null) {
                break;
            }

            if (TypeChecker.isPrimitiveType(objClass)) {
                break;
            }

            if (TypeChecker.isStringType(objClass)) {
                break;
            }

            // Classes without the ConfigKey annotation yield null.
            ConfigKey configAnno = objClass.getAnnotation(ConfigKey.class);
            if (null == configAnno) break;
            String key = configAnno.key();

            ret = cache.get(key);
            if (ret == null) {
                ret = resolve(key, objClass);
                if (ret != null) {
                    cache.put(key, ret);
                }
            }
        } while (false);
        return (T) ret;
    }

    /**
     * 配置监听器
     */
    public interface ConfigListener {
        /**
         * Called synchronously after the cache is cleared and the source replaced.
         */
        void onConfigChanged();
    }

    /** 单例的实例管理器 */
    private static class InstanceHolder {
        private static ConfigManager INSTANCE = new ConfigManager();
    }

}
