package com.robot.common.utils;

import java.lang.reflect.Field;

public class ReflectUtils {

    /**
     * Reads a field, private ones included, declared by the target's class or a superclass. Null
     * when no such field can be read.
     */
    public static Object getFieldValue(Object target, String fieldName) {
        // A null target throws NullPointerException.
        Class<?> clz = target.getClass();
        while (clz != null) {
            try {
                // The first match from the subclass upward wins, so a subclass field hides a
                // superclass one of the same name.
                Field field = clz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                clz = clz.getSuperclass();
            } catch (Exception e) {
                // Access and other failures give null, as does a field holding null.
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
