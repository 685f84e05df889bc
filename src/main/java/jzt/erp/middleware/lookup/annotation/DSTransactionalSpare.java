package jzt.erp.middleware.lookup.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 指定所用数据源的名称；本模块只有一个数据源，故仅作标记
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DSTransactionalSpare {
    /**
     * 数据源名称
     */
    String value();
}
