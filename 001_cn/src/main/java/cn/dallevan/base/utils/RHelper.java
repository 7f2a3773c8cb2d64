/*
 * Looks up Android resource ids by type and name at runtime. Each public getter passes its type
 * name (string, layout, color, dimen, drawable, id or style) to get. get then asks the
 * application's Resources for the identifier in the app's own package.
 */
package cn.dallevan.base.utils;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 可以读取 R 的助手类。
 */
public class RHelper {
    private static final HashMap<String, WeakReference<Class<?>>> sCachedMap = new HashMap<String, WeakReference<Class<?>>>();

    public static int getString(String name) {
        return get("string", name);
    }

    public static int getLayout(String name) {
        return get("layout", name);
    }

    public static int getColor(String name) {
        return get("color", name);
    }

    public static int getDimen(String name) {
        return get("dimen", name);
    }

    public static int getDrawable(String name) {
        return get("drawable", name);
    }

    public static int getId(String name) {
        return get("id", name);
    }

    public static int getStyle(String name) {
        return get("style", name);
    }

    /**
     * Returns -1 when there is no application context. For a name with no matching resource,
     * getIdentifier returns 0, so callers should treat both values as missing.
     */
    private static int get(String field, String name) {
        Context ctx = AppContextHelper.appContext().getApplicationContext();
        Check.d(ctx != null && !StringUtil.isEmpty(ctx.getPackageName()));
        if (ctx == null) {
            return -1;
        }
        String pkgName = ctx.getPackageName();
        // The package name comes from the context, so these getters find only resources of the
        // app's own package.
        return ctx.getResources().getIdentifier(name, field, pkgName);
    }

    @Deprecated
    private static int getByReflect(String field, String name) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        WeakReference<Class<?>> clazzCache = sCachedMap.get(field);
        Class<?> clazz;
        if (clazzCache == null || (clazz = clazzCache.get()) == null) {
            String packageName = AppContextHelper.packageName();
            // 获取包名，来拼 R 的路径
            String className = String.format("%s.R", packageName);
            String subClassName = String.format("%s$%s", className, field);
            clazz = Class.forName(subClassName);
            sCachedMap.put(field, new WeakReference<Class<?>>(clazz));
        }

        // 获取字段
        Field idField = ReflectionUtils.getField(clazz, name, true);
        return (Integer) idField.get(clazz);
    }
}
