/*
 * Classifies a Class as a container type or a simple value type, each check answering from the
 * class alone.
 */
package cn.dallevan.base.utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TypeUtil {

    /**
     * Wrapper classes only; void.class also passes isPrimitiveOrString, since isPrimitive is true
     * for it.
     */
    private static final Set<Class<?>> BOXED = new HashSet<Class<?>>(Arrays.<Class<?>>asList(Boolean.class,
            Character.class, Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class));

    /**
     * Arrays, collections and maps.
     */
    public static boolean isArrayOrContainer(Class<?> clazz) {
        // isAssignableFrom lets subtypes such as ArrayList or HashMap match.
        return clazz.isArray() || Collection.class.isAssignableFrom(clazz) || Map.class.isAssignableFrom(clazz);
    }

    /**
     * Primitives, their boxes and String.
     */
    public static boolean isPrimitiveOrString(Class<?> clazz) {
        return clazz.isPrimitive() || BOXED.contains(clazz) || clazz == String.class;
    }
}
