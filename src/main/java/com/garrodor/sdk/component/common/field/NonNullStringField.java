/*
 * Runtime-retained field marker carrying only a display name; it performs no checks itself.
 */
package com.garrodor.sdk.component.common.field;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字符串字段不能为空，由FieldChecker读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NonNullStringField {
    String name();
}
