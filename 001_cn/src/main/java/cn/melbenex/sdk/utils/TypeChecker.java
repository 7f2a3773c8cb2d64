/*
 * Exact class tests; isPrimitiveType needs a non-null class and treats int.class and Integer.class
 * alike, but not String or BigDecimal.
 */
package cn.melbenex.sdk.utils;

public class TypeChecker {

    public static boolean isStringType(Class<?> clazz) {
        return String.class == clazz;
    }

    /** Primitives and their boxes. */
    public static boolean isPrimitiveType(Class<?> clazz) {
        return clazz.isPrimitive() || clazz == Integer.class || clazz == Long.class
                || clazz == Boolean.class || clazz == Double.class || clazz == Float.class
                || clazz == Short.class || clazz == Byte.class || clazz == Character.class;
    }
}
