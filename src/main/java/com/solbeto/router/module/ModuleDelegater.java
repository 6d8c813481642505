/*
 * Resolves a path to a reflected Method from a mirror's map, builds an argument array matching the
 * method's parameters, invokes it on the provider and settles the call's promise. invoke does the
 * lookup, argument assembly and call. convert adapts each value: it narrows numbers to the
 * parameter's numeric type, turns non-strings into strings for String parameters and supplies
 * defaults for null primitives.
 */
package com.solbeto.router.module;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.VPromise;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Calls the provider method that a mirror maps to a path: each parameter named in the path's
 * AGRS entry takes the call's argument of that name (or position), a VPromise parameter takes the
 * call's promise. A method without a VPromise parameter resolves the promise with its result.
 */
public final class ModuleDelegater {

    private ModuleDelegater() {
    }

    public static void invoke(String path, ParamsWrapper params, Object provider, HashMap mapping) throws Exception {
        Method method = (Method) mapping.get(path + "_METHOD");
        // An unknown path fails before any argument is read, and the message names the provider
        // class and the path.
        if (method == null) {
            throw new NoSuchMethodException(provider.getClass().getName() + " has no path " + path);
        }
        String agrs = (String) mapping.get(path + "_AGRS");
        // A null or empty AGRS gives no names, so every argument is then looked up with a null
        // name and its index alone.
        String[] names = agrs == null || agrs.isEmpty() ? new String[0] : agrs.split(",");
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        boolean settlesItself = false;
        for (int i = 0; i < types.length; i++) {
            // Matches parameters declared as VPromise or as any subtype of it.
            if (VPromise.class.isAssignableFrom(types[i])) {
                args[i] = params.getPromise();
                settlesItself = true;
            } else {
                // names[i] is taken by parameter index, promise parameters included. The AGRS list
                // therefore needs an entry at every position; with one omitted, later parameters
                // read the wrong name or none.
                args[i] = convert(params.get(i < names.length ? names[i].trim() : null, i), types[i]);
            }
        }
        // If the provider method throws, Method.invoke wraps it in InvocationTargetException,
        // which propagates before the promise is resolved.
        Object result = method.invoke(provider, args);
        if (!settlesItself) {
            // A void method yields null, so its promise resolves with null.
            params.getPromise().resolve(result);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            if (!type.isPrimitive()) {
                return null;
            }
            // A null for a primitive becomes false for boolean. Otherwise 0 is narrowed by the
            // Number branch below, giving 0L for long or 0.0 for double.
            return type == boolean.class ? Boolean.FALSE : convert(0, type);
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == int.class || type == Integer.class) {
                return n.intValue();
            } else if (type == long.class || type == Long.class) {
                return n.longValue();
            } else if (type == float.class || type == Float.class) {
                return n.floatValue();
            } else if (type == double.class || type == Double.class) {
                return n.doubleValue();
            } else if (type == short.class || type == Short.class) {
                return n.shortValue();
            } else if (type == byte.class || type == Byte.class) {
                return n.byteValue();
            }
        }
        // Only String parameters accept a converted value: an Integer 7 becomes "7". Any other
        // mismatch is returned as is and makes Method.invoke throw IllegalArgumentException.
        if (type == String.class && !(value instanceof String)) {
            return String.valueOf(value);
        }
        return value;
    }
}
