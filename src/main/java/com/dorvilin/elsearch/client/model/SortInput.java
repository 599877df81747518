/*
 * Pairs an Elasticsearch sort direction with the name of the field to sort on; Lombok also
 * generates setters and a builder.
 */
package com.dorvilin.elsearch.client.model;

import lombok.Builder;
import lombok.Data;
import org.elasticsearch.search.sort.SortOrder;

/**
 * 排序条件字段
 */
@Data
@Builder
public class SortInput {
    private SortOrder sortOrder;
    private String sortFiledName;

    public SortInput( SortOrder sortOrder, String sortFiledName) {
        this.sortOrder = sortOrder;
        this.sortFiledName = sortFiledName;
    }
}
