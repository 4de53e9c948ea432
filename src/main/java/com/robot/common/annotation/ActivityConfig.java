package com.robot.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Page title settings read by the base screens.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActivityConfig {
    /**
     * False makes BaseActivity inflate the root layout without a title bar, and titleName is then
     * not shown.
     */
    boolean isNeedTitle() default true;
    String titleName() default "";
}
