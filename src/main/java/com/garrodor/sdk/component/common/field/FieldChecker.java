/*
 * Validates an object by reflection over the fields declared by its runtime class. A field marked
 * NonNullStringField must hold a non-empty string, and a field marked BoundIntField must be at
 * least its min. One message is collected for each field that fails.
 */
package com.garrodor.sdk.component.common.field;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 对象字段合法性检查
 */
public final class FieldChecker {

    /**
     * Returns null, not an empty list, when every checked field passes. Inherited fields are not
     * examined, because getDeclaredFields lists only the class's own fields.
     */
    public static List<String> getFieldErrors(Object instance) {
        List<String> errors = new ArrayList<>();
        Field[] fields = instance.getClass().getDeclaredFields();
        Object value;
        for (Field field : fields) {
            field.setAccessible(true);
            if (field.isAnnotationPresent(NonNullStringField.class)) {
                value = null;
                try {
                    // If the read throws, value stays null and counts as empty, so the field is
                    // still reported.
                    value = field.get(instance);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // The cast requires the annotated field to be a String; any other type throws
                // ClassCastException here.
                if (TextUtils.isEmpty((String) value)) {
                    errors.add(
                            field.getAnnotation(NonNullStringField.class).name() +
                                    "值为空(" + field.getName() + "=" + value + ")");
                }
            } else if (field.isAnnotationPresent(BoundIntField.class)) {
                int intValue = 0;
                try {
                    // A failed read leaves 0, which is then compared against min like a real
                    // value.
                    intValue = field.getInt(instance);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                BoundIntField intField = field.getAnnotation(BoundIntField.class);
                // For example, with min 1 and a stored 0, the message shows the annotation name,
                // the field name, 0 and 1.
                if (intValue < intField.min()) {
                    errors.add(String.format("%s值无效(%s=%d)，不能小于%d",
                                    intField.name(), field.getName(), intValue, intField.min()));
                }
            }
        }
        return errors.isEmpty() ? null : errors;
    }
}
