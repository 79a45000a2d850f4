/*
 * Runtime-retained marker for the fields or methods that take part in JSON conversion, with
 * optional names.
 */
package com.garnonia.hyperion.core.hfjson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记参与 json 转换的字段；name 为空时用字段名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface HFJsonField {

    // This is an array, so several names can be given.
    String[] name() default {};
}
