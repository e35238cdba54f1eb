/*
 * Runtime-retained field marker carrying a lower bound and a display name; it performs no checks
 * itself.
 */
package com.garrodor.sdk.component.common.field;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 整型字段的下限检查，由FieldChecker读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BoundIntField {
    int min();

    String name();
}
