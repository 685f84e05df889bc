// Stand-in for the wotu framework's Conv (the framework can't be had): the members this module calls.
package com.jzt.wotu;

public class Conv {

    /** The value's text, "" for null. */
    public static String asString(Object value) {
        return value == null ? "" : value.toString();
    }
}
