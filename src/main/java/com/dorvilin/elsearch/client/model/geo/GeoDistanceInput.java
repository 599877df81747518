/*
 * Describes a search around a point by adding coordinates, a radius, a sort direction and field,
 * and paging to the inherited script templates. Coordinates and radius can change after
 * construction, while the sort and paging values are fixed by the constructor.
 */
package com.dorvilin.elsearch.client.model.geo;

import com.dorvilin.elsearch.client.model.BaseScriptSortModelInput;
import com.dorvilin.elsearch.server.template.ScriptTemplate;
import com.ysscale.framework.model.page.PageQuery;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import org.elasticsearch.search.sort.SortOrder;

/**
 * 地理位置查询
 */
@Getter
public class GeoDistanceInput extends BaseScriptSortModelInput {
    @Setter
    private double  latitude;//纬度
    @Setter
    private double longitude;//经度
    private  SortOrder sortOrder;//排序顺序
    private String sortFiledName;//排序字段
    @Setter
    private Double distance;//查询的距离，注意查询单位为公里
    private PageQuery pageQuery;//分页

    public GeoDistanceInput( List<ScriptTemplate> scriptTemplates,  SortOrder sortOrder, String sortFiledName, PageQuery pageQuery) {
        super(scriptTemplates);
        this.pageQuery = pageQuery;
        this.sortOrder = sortOrder;
        this.sortFiledName = sortFiledName;
    }

    /**
     * Falls back to 10.0 when no radius was set and stores it, so later reads return the same
     * value.
     */
    public Double getDistance() {
        if(distance==null){
            distance=10.0;
        }
        return distance;
    }
}
