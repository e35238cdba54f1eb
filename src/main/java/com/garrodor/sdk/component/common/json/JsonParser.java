/*
 * Reflection-based mapper from org.json values to Java objects. parse builds an instance through
 * the no-argument constructor and fills each eligible field, including inherited ones. convert
 * coerces each JSON value to the field's type and recurses through parse for nested objects and
 * through parseArray for lists. parse and parseArray call each other via convert, so a nested
 * failure surfaces as a null from the outermost parse.
 */
package com.garrodor.sdk.component.common.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * json到实体的映射。字段的键取JsonField，未标注时取字段名；json中没有的键保留字段的初始值。
 */
public final class JsonParser {
    private JsonParser() {
    }

    /**
     * Returns null for a null object or a class that can't be built.
     */
    public static <T> T parse(JSONObject json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            // The constructor may be private, but it must take no arguments, or parse returns
            // null.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            T instance = constructor.newInstance();
            // Walks up to Object, so superclass fields are filled too; a subclass field is set
            // before a same-named superclass one.
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Synthetic fields, such as an inner class's reference to its outer instance,
                    // are never touched.
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    JsonField jsonField = field.getAnnotation(JsonField.class);
                    String key = jsonField != null ? jsonField.key() : field.getName();
                    // A missing key or a JSON null leaves the field's initializer value in place.
                    if (!json.has(key) || json.isNull(key)) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(instance, convert(json.get(key), field.getType(), field.getGenericType()));
                }
            }
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for a null array. Elements are objects mapped to clazz, or plain values.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> parseArray(JSONArray array, Class<T> clazz) {
        if (array == null) {
            return null;
        }
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // parseArray has no catch, so a conversion error here propagates to a direct caller.
            list.add((T) convert(array.opt(i), clazz, clazz));
        }
        return list;
    }

    private static Object convert(Object value, Class<?> type, Type genericType) {
        if (type == String.class) {
            // Any value becomes text, so 12 maps to "12".
            return String.valueOf(value);
        } else if (type == int.class || type == Integer.class) {
            // Numbers are truncated (3.9 becomes 3), and numeric strings are parsed ("42" becomes
            // 42).
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
        } else if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
        } else if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
        } else if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(String.valueOf(value));
        } else if (type == boolean.class || type == Boolean.class) {
            // Non-Boolean values count as true only when they are "1" or "true" in any case, so
            // both 1 and "1" give true.
            return value instanceof Boolean ? value : "1".equals(String.valueOf(value)) || Boolean.parseBoolean(String.valueOf(value));
        } else if (type == JSONObject.class || type == JSONArray.class || type == Object.class) {
            return value;
        } else if (List.class.isAssignableFrom(type)) {
            Class<?> element = Object.class;
            // The element type comes from a generic argument such as List<Item>; a raw List or a
            // wildcard leaves elements as plain JSON values.
            if (genericType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    element = (Class<?>) arg;
                }
            }
            // A non-array value throws ClassCastException here, which parse turns into null.
            return parseArray((JSONArray) value, element);
        } else if (value instanceof JSONObject) {
            return parse((JSONObject) value, type);
        }
        // Any other value passes through as is, and field.set then decides whether it fits.
        return value;
    }
}
