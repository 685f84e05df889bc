// Stand-in for the wotu framework's WotuDataUtils (the framework can't be had): the members this module calls.
package com.jzt.wotu.data.enclosure;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WotuDataUtils {

    /** The fields of the object's class and its superclasses; an empty list for null. */
    public static List<Field> getAllFieldListByObj(Object obj) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = obj == null ? null : obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
        return fields;
    }
}
