/*
 * Derives parameter types for a reflective method lookup from argument values, turning boxed
 * wrappers into primitive types.
 */
package cn.uc.gamesdk.preloader.utils;

import java.util.HashMap;

public class ClassUtil {

    private static final HashMap<Class<?>, Class<?>> PRIMITIVES = new HashMap<Class<?>, Class<?>>();

    static {
        // Maps each wrapper class to its primitive type. A class not listed here, such as String,
        // keeps its own class.
        PRIMITIVES.put(Integer.class, int.class);
        PRIMITIVES.put(Long.class, long.class);
        PRIMITIVES.put(Boolean.class, boolean.class);
        PRIMITIVES.put(Short.class, short.class);
        PRIMITIVES.put(Byte.class, byte.class);
        PRIMITIVES.put(Character.class, char.class);
        PRIMITIVES.put(Float.class, float.class);
        PRIMITIVES.put(Double.class, double.class);
    }

    /**
     * The parameter types that match the arguments: boxed numbers and booleans map to their
     * primitive type, a null argument to Object.
     */
    public static Class<?>[] resolveArgsTypes(Object[] args) {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                // A null argument has no class, so Object is assumed. A lookup with these types
                // then matches only a parameter declared as Object.
                types[i] = Object.class;
            } else {
                Class<?> primitive = PRIMITIVES.get(args[i].getClass());
                // Example: args {5, "a", null} give {int, String, Object}.
                types[i] = primitive != null ? primitive : args[i].getClass();
            }
        }
        return types;
    }
}
