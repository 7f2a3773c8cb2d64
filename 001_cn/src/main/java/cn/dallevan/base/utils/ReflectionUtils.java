package cn.dallevan.base.utils;

import java.lang.reflect.Field;

public class ReflectionUtils {

    /**
     * The value of a static field, or null when it cannot be read.
     */
    public static Object getFieldValue(Class<?> clazz, Field field) {
        try {
            field.setAccessible(true);
            return field.get(clazz);
        } catch (Exception e) {
            Check.d(e);
            return null;
        }
    }

    /**
     * The field declared by clazz or by one of its superclasses, made accessible when asked.
     */
    public static Field getField(Class<?> clazz, String name, boolean accessible) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                if (accessible) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
