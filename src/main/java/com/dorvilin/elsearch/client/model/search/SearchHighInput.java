/*
 * Carries a field name to highlight and paging settings, both fixed at construction because only
 * getters are generated.
 */
package com.dorvilin.elsearch.client.model.search;

import com.ysscale.framework.model.page.PageQuery;

import java.io.Serializable;

import lombok.Getter;

/**
 * 高亮入参
 */
@Getter
public class SearchHighInput implements Serializable {
    private String highName;
    private PageQuery pageQuery;

    public SearchHighInput(String highName, PageQuery pageQuery) {
        this.highName = highName;
        this.pageQuery = pageQuery;
    }
}
