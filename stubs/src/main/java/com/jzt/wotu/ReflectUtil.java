// Stand-in for the wotu framework's ReflectUtil (the framework can't be had): the members this module calls.
package com.jzt.wotu;

import com.jzt.wotu.data.enclosure.WotuDataUtils;

import java.lang.reflect.Field;

public class ReflectUtil {

    /** The value of the named field, declared in the object's class or a superclass; null when there is none. */
    public static Object getValue(Object obj, String fieldName) {
        return getValue(obj, fieldName, false);
    }

    /** As getValue, the name matched in any case when ignoreCase is set. */
    public static Object getValue(Object obj, String fieldName, boolean ignoreCase) {
        Field field = findField(obj, fieldName, ignoreCase);
        if (field == null) {
            return null;
        }
        try {
            field.setAccessible(true);
            return field.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the named field, declared in the object's class or a superclass. */
    public static void setValue(Object obj, String fieldName, Object value) {
        Field field = findField(obj, fieldName, false);
        if (field == null) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + obj.getClass().getName());
        }
        try {
            field.setAccessible(true);
            field.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field findField(Object obj, String fieldName, boolean ignoreCase) {
        for (Field field : WotuDataUtils.getAllFieldListByObj(obj)) {
            if (ignoreCase ? field.getName().equalsIgnoreCase(fieldName) : field.getName().equals(fieldName)) {
                return field;
            }
        }
        return null;
    }
}
