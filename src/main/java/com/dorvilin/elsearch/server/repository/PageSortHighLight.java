/*
 * Page number counted from 1, page size, and an optional sort and highlight; the search skips a
 * null sort or highlight.
 */
package com.dorvilin.elsearch.server.repository;

import lombok.Getter;
import lombok.Setter;

/**
 * 分页 排序 高亮
 */
@Getter
@Setter
public class PageSortHighLight {
    private int currentPage;
    private int pageSize;
    private Sort sort;
    private HighLight highLight;

    public PageSortHighLight(int currentPage, int pageSize) {
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
