/*
 * Adds a field name to highlight and paging to the inherited sort conditions, with optional
 * highlight tags. The field name and paging are fixed at construction, while the tags can be set
 * later.
 */
package com.dorvilin.elsearch.client.model.high;

import com.dorvilin.elsearch.client.model.BaseSortModelInput;
import com.dorvilin.elsearch.client.model.SortInput;
import com.ysscale.framework.model.page.PageQuery;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 排序高亮实体
 */
@Getter
public class PageSortHighLightInput extends BaseSortModelInput {
    private String highName;
    private PageQuery pageQuery;
    @Setter
    private String highPreTag;
    //读取设置高亮后缀
    @Setter
    private String highPostTag;

    public PageSortHighLightInput(List<SortInput> sortInputs, String highName, PageQuery pageQuery) {
        super(sortInputs);
        this.highName = highName;
        this.pageQuery = pageQuery;
    }
}
