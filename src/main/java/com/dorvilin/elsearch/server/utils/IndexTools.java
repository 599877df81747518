/*
 * Reads index metadata and document ids from entity classes by reflection, throwing ESException
 * when a class lacks the needed annotation.
 */
package com.dorvilin.elsearch.server.utils;

import com.dorvilin.elsearch.server.annotation.ESSearchID;
import com.dorvilin.elsearch.server.annotation.ESSearchMetaData;
import com.dorvilin.elsearch.server.client.exceptions.ESException;

import java.lang.reflect.Field;

/**
 * 索引元数据工具
 */
public class IndexTools {

    /**
     * The metadata of a class from its @ESSearchMetaData. Elasticsearch 7 has the one type _doc.
     */
    public static MetaData getIndexType(Class<?> clazz) {
        ESSearchMetaData annotation = clazz.getAnnotation(ESSearchMetaData.class);
        if (annotation == null) {
            throw new ESException("%s has no @ESSearchMetaData", clazz.getName());
        }
        // An empty searchIndexNames falls back to indexName alone, so the result always names at
        // least one index to search.
        String[] searchIndexNames = annotation.searchIndexNames().length == 0 ? new String[]{annotation.indexName()} : annotation.searchIndexNames();
        return new MetaData(annotation.indexName(), "_doc", searchIndexNames, annotation.number_of_shards(), annotation.number_of_replicas(), annotation.printLog());
    }

    /**
     * 获取 @ESSearchID 字段的值
     */
    public static String getESId(Object t) {
        // Takes the first @ESSearchID field that reflection returns; only declared fields are
        // searched, so an id inherited from a superclass is not found.
        for (Field field : t.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(ESSearchID.class)) {
                // setAccessible lets a private id field be read.
                field.setAccessible(true);
                try {
                    Object id = field.get(t);
                    // A null id stays null; any other value becomes its toString.
                    return id == null ? null : id.toString();
                } catch (IllegalAccessException e) {
                    throw new ESException(e);
                }
            }
        }
        throw new ESException("%s has no @ESSearchID field", t.getClass().getName());
    }
}
