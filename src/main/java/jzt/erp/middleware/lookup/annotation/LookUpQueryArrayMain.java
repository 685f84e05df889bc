package jzt.erp.middleware.lookup.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 表单数组返回增强查询注解（注解在CS的接口层）
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface LookUpQueryArrayMain {
    /**
     * 扫描的CS的类名
     */
    String[] classNames() default {""};

    /**
     * 扫描CS的方法名
     */
    String[] methodNames();

    /**
     * 扫描CS的方法名参数
     */
    String[] parameterTypes();

    /**
     * 含唯一查询条件
     */
    String[] queryFileds();

    /**
     * 本次调用返回结果的对应类型，该条件用于定位其中包含属性覆盖范围
     * 使用返回类型全名进行描述，需要在上方对应classNames继承类
     */
    String[] resultEntityTypes() default {};

    /**
     * 本次调用返回的实体属性字段
     * 该字段的查询条件/属于redisClassNamePrefix/格式，例如“商服单据主类:CgddMainEntity”
     */
    String[] resultMatchQueryFileds() default {};

    /**
     * 查询的类映射分类：
     * 商服单据主类
     * 商服单据明细类
     * 客户主类
     * 品种主类
     * 人员类
     * 财务结算类
     * 仓储单据主类
     * 仓储单据明细类
     * 系统管理类
     */
    String[] redisClassNamePrefix() default {};

}
