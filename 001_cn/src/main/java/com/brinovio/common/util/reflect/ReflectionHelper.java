package com.brinovio.common.util.reflect;

import java.lang.reflect.Method;

public class ReflectionHelper {

    /**
     * Calls the named method on target, looking it up in the target's class and its superclasses
     * (non-public ones too). Null parameter types and arguments mean a call without arguments.
     */
    public static Object invokeObjectMethod(Object target, String methodName, Class<?>[] paramTypes, Object[] args) throws Exception {
        Class<?>[] types = paramTypes != null ? paramTypes : new Class<?>[0];
        Method method = null;
        try {
            method = target.getClass().getMethod(methodName, types);
        } catch (NoSuchMethodException e) {
            for (Class<?> clazz = target.getClass(); clazz != null && method == null; clazz = clazz.getSuperclass()) {
                try {
                    method = clazz.getDeclaredMethod(methodName, types);
                } catch (NoSuchMethodException ignored) {
                    // look further up
                }
            }
            if (method == null) {
                throw e;
            }
        }
        method.setAccessible(true);
        return method.invoke(target, args != null ? args : new Object[0]);
    }
}
