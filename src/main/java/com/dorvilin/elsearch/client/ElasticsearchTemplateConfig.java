package com.dorvilin.elsearch.client;

import com.dorvilin.elsearch.client.input.BaseInput;
import com.dorvilin.elsearch.client.model.geo.GeoDistanceInput;
import com.dorvilin.elsearch.client.model.high.PageSortHighLightInput;
import com.dorvilin.elsearch.server.repository.PageList;
import com.ysscale.framework.model.page.PageQuery;

import java.util.List;

import org.elasticsearch.index.reindex.BulkByScrollResponse;

/**
 * 对外提供api接口 (规定可操作类型)
 * 插入 查询 修改 删除
 * 基于一个 对象
 * 在不需要使用上下文对象<ESearchContext>情况下，只需要获取泛型数据以及相关方法操作
 **/

public abstract class ElasticsearchTemplateConfig<T> {
    //传输数据对象 (统一对象)
    private BaseInput baseInput;
    //创建索引
    public abstract void create() throws Exception;

    //是否存在
    public abstract boolean exists() throws Exception;

    //删除索引
    public abstract void dropIndex() throws Exception;

    //删除查询内容
    public abstract BulkByScrollResponse deleteByCondition() throws Exception;

    /**
     * 分页检索
     *
     * @param pageQuery
     * @param indexs
     * @return
     */
    public abstract List<T> search(PageQuery pageQuery, String... indexs) throws Exception;

    /**
     * 深度查询
     *
     * @param limitSize
     * @param indexs
     * @return
     */
    public abstract List<T> searchMore(int limitSize, String... indexs) throws Exception;

    //统计
    public abstract long count() throws Exception;

    public abstract long count(String... indexs) throws Exception;

    /**
     * 根据经纬度搜索指定范围内维度
     *
     * @param resultClass
     * @param geoDistanceInput
     * @param isWideEnlarge
     * @param moreIndexs
     * @return
     */
    public abstract List<T> searchGeoDistance(Class resultClass, GeoDistanceInput geoDistanceInput, boolean isWideEnlarge, String... moreIndexs) throws Exception;

    /**
     * 根据经纬度分页搜索指定范围内维度
     *
     * @param resultClass
     * @param geoDistanceInput
     * @param isWideEnlarge
     * @param moreIndexs
     * @return
     */
    public abstract PageList<T> searchGeoDistancePage(Class resultClass, GeoDistanceInput geoDistanceInput, boolean isWideEnlarge, String... moreIndexs) throws Exception;

    //分页查询 , 排序 ,高亮
    public abstract PageList<T> searchAttach(PageSortHighLightInput pageSortHighLightInput, String... indexs) throws Exception;

    /**
     * This is null until setBaseInput is called. The query and document class used by the
     * implementing client's operations come from here.
     */
    public BaseInput getBaseInput() {
        return baseInput;
    }

    /**
     * It returns this for chaining. The stored input is shared by every caller of the same
     * instance until it is replaced.
     */
    public ElasticsearchTemplateConfig setBaseInput(BaseInput baseInput) {
        this.baseInput = baseInput;
        return this;
    }
}
