// Stand-in for the wotu framework's DictInfo annotation (the framework can't be had).
package com.jzt.wotu.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The field takes the name of the dictionary item whose code is held in codePropertyName. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DictInfo {

    String dictCodeValue();

    String codePropertyName();
}
