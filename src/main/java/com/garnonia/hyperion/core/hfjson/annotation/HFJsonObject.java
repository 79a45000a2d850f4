/*
 * Runtime-retained marker for classes that convert to and from JSON, with a choice of which
 * members take part.
 */
package com.garnonia.hyperion.core.hfjson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记可与 json 互转的类；fieldDetectionPolicy 说明哪些字段参与转换
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HFJsonObject {

    enum FieldDetectionPolicy {
        ANNOTATIONS_ONLY,
        NONPRIVATE_FIELDS,
        NONPRIVATE_FIELDS_AND_ACCESSORS
    }

    /**
     * A class that gives no policy gets ANNOTATIONS_ONLY.
     */
    FieldDetectionPolicy fieldDetectionPolicy() default FieldDetectionPolicy.ANNOTATIONS_ONLY;
}
