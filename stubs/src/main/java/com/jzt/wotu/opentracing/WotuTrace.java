// Stand-in for the wotu framework's WotuTrace annotation (the framework can't be had); it only marks
// the class, tracing itself is not rebuilt.
package com.jzt.wotu.opentracing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface WotuTrace {
}
