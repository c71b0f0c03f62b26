/* Stand-in for Firebase Realtime Database's DataSnapshot: the value at one path when a listener was told, readable as a bean. */
package com.google.firebase.database;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The last segment of the path, or null at the root. */
    public String getKey() {
        return key;
    }

    /** Null, a String, Long, Double, Boolean, or a Map of these (keys sorted). */
    public Object getValue() {
        return value;
    }

    /**
     * Null when the node is empty. A value that already has the asked type is returned as it is; a
     * map asked as a bean fills a new instance (no-arg constructor) through public setXxx setters,
     * else fields of the key's name. Keys with neither are skipped.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) convert(value, type);
    }

    private static Object convert(Object value, Class<?> type) {
        Class<?> boxed = MethodType.methodType(type).wrap().returnType();
        if (value == null || boxed.isInstance(value)) {
            return value;
        }
        if (type == String.class && !(value instanceof Map)) {
            return String.valueOf(value);
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (boxed == Long.class) {
                return number.longValue();
            }
            if (boxed == Integer.class) {
                return number.intValue();
            }
            if (boxed == Double.class) {
                return number.doubleValue();
            }
            if (boxed == Float.class) {
                return number.floatValue();
            }
        }
        if (value instanceof Map && !type.isPrimitive() && !type.isInterface() && !Modifier.isAbstract(type.getModifiers())) {
            return toBean((Map<?, ?>) value, type);
        }
        throw new IllegalArgumentException("can't convert " + value.getClass().getName() + " to " + type.getName());
    }

    private static Object toBean(Map<?, ?> map, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                setProperty(bean, (String) entry.getKey(), entry.getValue());
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " has no no-argument constructor", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("can't fill " + type.getName(), e);
        }
    }

    private static void setProperty(Object bean, String name, Object value) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method method : bean.getClass().getMethods()) {
            if (method.getName().equals(setter) && method.getParameterCount() == 1 && !Modifier.isStatic(method.getModifiers())) {
                method.setAccessible(true);
                method.invoke(bean, convert(value, method.getParameterTypes()[0]));
                return;
            }
        }
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(bean, convert(value, field.getType()));
                    return;
                }
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
    }
}
