/*
 * Pairs the paging settings with a flag that asks for the last hit's sort values.
 */
package com.dorvilin.elsearch.server.repository;

import lombok.Getter;
import lombok.Setter;

/**
 * 查询附加条件
 */
@Getter
@Setter
public class Attach {
    //是否返回最后一条的排序值(search after)
    private boolean searchAfter;
    private PageSortHighLight pageSortHighLight;
}
