/*
 * Each Order pairs an Elasticsearch SortOrder with the name of the field it sorts on.
 */
package com.dorvilin.elsearch.server.repository;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.elasticsearch.search.sort.SortOrder;

/**
 * 排序, 按字段顺序依次排序
 */
@Getter
@AllArgsConstructor
public class Sort {
    private List<Order> orders;

    @Getter
    @AllArgsConstructor
    public static class Order {
        private SortOrder direction;
        private String property;
    }
}
