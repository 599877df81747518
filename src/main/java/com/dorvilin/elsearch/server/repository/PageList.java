/*
 * One page of results, with the requested page number and size echoed back.
 */
package com.dorvilin.elsearch.server.repository;

import java.util.List;

import lombok.Data;

/**
 * 分页结果
 */
@Data
public class PageList<T> {
    private List<T> rows;
    private int nowPage;
    private int pageSize;
    //最后一条的排序值
    private Object[] sortValues;
}
