package com.robot.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Whether the screen wraps its content in LoadSir.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LoadSirConfig {
    /**
     * True wraps the inflated content view so LoadSir's loading, empty and error pages can replace
     * it.
     */
    boolean useLoadSir() default false;
}
