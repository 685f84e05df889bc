package jzt.erp.middleware.lookup.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 表单数组返回增强查询属性注解（与LookUpQueryArrayMain配合使用）
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface LookUpQueryArrayItem {
    /**
     * 返回结果的类型全名，与返回对象的类名一致时才赋值
     */
    String resultEntityType();

    /**
     * 返回结果中取值的属性名
     */
    String sourceFiled();
}
