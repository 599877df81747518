package com.dorvilin.elsearch.server.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注类的名称和索引名称
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
public @interface ESSearchMetaData {
    /**
     * @return 支持多个索引查询，请注意在此，此注解的实体对应的index_name 必须得放在searchIndexNames里面
     */
    String[] searchIndexNames() default {};

    /**
     * @return 真实的索引值，小写,注意别含特殊字符
     */
    String indexName();

    /**
     * @return 是否打印日志
     */
    boolean printLog() default false;
    /**
     * 分片
     */
    int number_of_shards()default 5;
    /**
     * 副本
     */
    int number_of_replicas()default 1;

}
