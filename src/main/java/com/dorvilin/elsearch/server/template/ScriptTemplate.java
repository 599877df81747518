/*
 * Holds one script sort's field, value kind and direction; Lombok generates its builder, getters
 * and setters.
 */
package com.dorvilin.elsearch.server.template;

import com.dorvilin.elsearch.server.enums.ScriptType;

import lombok.Builder;
import lombok.Data;

import org.elasticsearch.search.sort.SortOrder;

/**
 * 脚本排序模板
 **/
@Data
@Builder
public class ScriptTemplate {

    private String fieldName; // 字段名称
    private ScriptType fieldType; // 排序字段类型
    private SortOrder sortOrder; // 排序顺序
}
