/*
 * Keeps a process-wide, in-memory key-value cache whose allowed keys and value classes come from
 * the PersistType annotations on PersistKey. The single eagerly created instance builds its maps
 * in the private constructor, preferring android.util.ArrayMap and falling back to HashMap, then
 * registers every annotated key with its class. Static synchronized put, get and getOrDefault
 * forward to private instance methods: put with null deletes the entry, and a value is stored only
 * under a registered key. Nothing here is written to disk.
 */
package cn.dallevan.base.utils.persist;

import android.annotation.TargetApi;
import android.os.Build;

import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Store variables in cache.
 */
public class PersistStore {

    private static PersistStore instance = new PersistStore();

    private Map<String, Object> values; // data
    private Map<String, Class> valueTypes; // types

    private PersistStore() {
        // Prefer android.util.ArrayMap on API 19+, fall back to HashMap otherwise
        if (Build.VERSION.SDK_INT < 19 || !useArrayMap()) {
            values = new HashMap<>();
            valueTypes = new HashMap<>();
        }

        // getFields returns only public fields, so a key field must stay public to be registered.
        Field[] fields = PersistKey.class.getFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(PersistKey.PersistType.class)) {
                PersistKey.PersistType persistType = field.getAnnotation(PersistKey.PersistType.class);
                // The field is static, so its value is the key string itself; the cast requires
                // every annotated field to be a String.
                String key = (String) ReflectionUtils.getFieldValue(PersistKey.class, field);
                Class typeClass = persistType.classType();
                valueTypes.put(key, typeClass);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean useArrayMap() {
        boolean ret = true;

        try {
            Class<?> arrayMapClass = Class.forName("android.util.ArrayMap");

            // Any failure here, such as the class being absent, is caught and reported as false so
            // the constructor falls back to HashMap.
            values = (Map<String, Object>) arrayMapClass.newInstance();
            valueTypes = (Map<String, Class>) arrayMapClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public static synchronized void put(String key, Object value) {
        // A null value deletes the key, so no key ever maps to null and getOrDefault then returns
        // its default.
        if (value == null) {
            instance.remove(key);
        } else {
            instance.putValue(key, value);
        }
    }

    @SuppressWarnings("all")
    public static synchronized <T> T getOrDefault(String key, T def) {
        T result = instance.getValue(key);
        return result == null ? def : result;
    }

    private <T> T remove(String key){
        return (T) values.remove(key);
    }

    @SuppressWarnings("all")
    public static synchronized <T> T get(String key) {
        return (T) instance.getValue(key);
    }

    private <T> void putValue(String key, T value) {
        Check.d(key != null && key.length() > 0 && valueTypes.containsKey(key), "invalid key");

        // The conditions are tested again here, so an empty or unregistered key is never stored
        // whatever Check.d does.
        if (key != null && key.length() > 0 && valueTypes.containsKey(key) && value != null) {
            // Only exact class equality passes: an Integer put under GAME_VER_NAME, registered as
            // String, mismatches.
            Check.d(value.getClass().equals(valueTypes.get(key)), "mismatch class type");
            values.put(key, value);
        }
    }

    @SuppressWarnings("all")
    private <T> T getValue(String key) {
        Object o = null;
        try {
            // An ArrayIndexOutOfBoundsException from the lookup is swallowed and treated as a
            // missing value, returning null.
            o = values.get(key);
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return (T) o;
    }

    private static void clearAll() {
        // Only values are cleared; valueTypes keeps every registered key, so later puts still pass
        // the key check.
        instance.values.clear();
    }
}
