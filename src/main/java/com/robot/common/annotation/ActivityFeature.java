/*
 * Marks a screen class whose BaseActivity should act as an EventBus subscriber.
 */
package com.robot.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Whether the screen registers with EventBus.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActivityFeature {
    /**
     * When true, BaseActivity registers in onCreate and unregisters in onDestroy.
     */
    boolean useEventBus() default false;
}
