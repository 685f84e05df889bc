// Stand-in for the wotu framework's LookupQuery annotation (the framework can't be had).
package com.jzt.wotu.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The field is filled by calling methodName on the bean of clazz (or className) with the named fields' values. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LookupQuery {

    Class<?> clazz() default Object.class;

    String className() default "";

    String methodName() default "";

    String[] params() default {};
}
