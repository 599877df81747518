package com.dorvilin.elsearch.server.client.api;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dorvilin.elsearch.client.model.RLocation;
import com.dorvilin.elsearch.client.model.geo.GeoDistanceInput;
import com.dorvilin.elsearch.server.base.BaseAPICommonClient;
import com.dorvilin.elsearch.server.repository.PageList;
import com.dorvilin.elsearch.server.utils.IndexTools;
import com.dorvilin.elsearch.server.utils.math.BigDecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.common.geo.GeoDistance;
import org.elasticsearch.common.unit.DistanceUnit;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a prepared search and recomputes each hit's distance from the input point in kilometres.
 * The source maps are then mapped onto the entity or result class through fastjson.
 */
public class IESearchGeoDistanceQueryAPIClient<T, M> extends BaseAPICommonClient<T, M> {
    private Logger logger = LoggerFactory.getLogger(getClass());
    private RestHighLevelClient restHighLevelClient;

    public IESearchGeoDistanceQueryAPIClient(RestHighLevelClient restHighLevelClient) {
        this.restHighLevelClient = restHighLevelClient;
    }

    /**
     * 经纬度查询服务
     *
     * @param searchRequest
     * @param clazz         索引实体
     * @param resultClass   返回的结果集对象, 可以为空,为空则以索引实体为准
     * @param isWideEnlarge 是否全量基于距离排序,如果为false则基于指定范围返回
     * @param input         条件对象
     * @return
     * @throws Exception
     */
    public List<T> searchGeoDistance(SearchRequest searchRequest, Class<T> clazz, Class resultClass, boolean isWideEnlarge, GeoDistanceInput input) throws Exception {
        IndexTools.getIndexType(clazz);
        return geoDistance(searchRequest, clazz, resultClass, isWideEnlarge, input);
    }

    /**
     * 经纬度查询
     *
     * @param searchRequest
     * @param clazz         索引实体
     * @param resultClass   返回的结果集对象, 可以为空,为空则以索引实体为准
     * @param isWideEnlarge 是否全量基于距离排序,如果为false则基于指定范围返回
     * @param input         条件对象
     * @return
     * @throws Exception
     */
    public List<T> geoDistance(SearchRequest searchRequest, Class<T> clazz, Class resultClass, boolean isWideEnlarge, GeoDistanceInput input) throws Exception {
        // The request must already carry its query, sort and size. This method only post-processes
        // the returned hits.
        SearchResponse searchResponse = restHighLevelClient.search(searchRequest, RequestOptions.DEFAULT);
        SearchHits hits = searchResponse.getHits();
        SearchHit[] searchHits = hits.getHits();
        ArrayList<Map> arrayList = new ArrayList<>();
        Arrays.asList(searchHits)
                .forEach(documentFields -> {
                    Map<String, Object> map = documentFields.getSourceAsMap();
                    Object[] sortValues = documentFields.getSortValues();
                    // input.getDistance() is read before the call even when isWideEnlarge is true, so it
                    // must be non-null. It is compared against kilometres, so it must be given in
                    // kilometres.
                    setDistance(map, sortValues, BigDecimal.valueOf(input.getDistance().doubleValue()), isWideEnlarge, arrayList, null, input.getLatitude(), input.getLongitude());
                });
        // A null resultClass falls back to the index entity class.
        if (resultClass == null) {
            resultClass = clazz;
        }
        // JSON text round trip maps the source maps, plus the added "distance" key, onto the
        // target class.
        return JSON.parseArray(JSON.toJSONString(arrayList), resultClass);
    }

    /**
     * 距离重新设置
     *
     * @param map
     * @param sortValues
     * @param radius
     * @param isWideEnlarge
     * @param arrayList
     */
    private void setDistance(Map<String, Object> map, Object[] sortValues, BigDecimal radius, boolean isWideEnlarge, ArrayList<Map> arrayList, PageList<T> pageList, double lat, double lon) {
        // A hit is processed only when its sort values array is non-null and holds no null
        // element. Other hits are silently dropped.
        if (ObjectUtils.allNotNull(sortValues)) {
            // Every processed hit needs a "location" field convertible to RLocation. Otherwise
            // shopLocation is unusable and the distance call fails.
            Object location = map.get("location");
            ObjectMapper objectMapper = new ObjectMapper();
            RLocation shopLocation = objectMapper.convertValue(location, RLocation.class);
            // Great-circle distance in kilometres between the input point and the stored point.
            double distance = GeoDistance.ARC.calculate(lat, lon, shopLocation.getLat(), shopLocation.getLon(), DistanceUnit.KILOMETERS);
            // With isWideEnlarge true every hit is kept in the order the search returned.
            if (isWideEnlarge) {
                map.put("distance", distance);
                arrayList.add(map);
                // Overwritten per kept hit, so it ends holding the sort values of the last kept
                // hit.
                if (pageList != null)
                    pageList.setSortValues(sortValues);
            } else {
                // With isWideEnlarge false only hits whose distance compares lt the radius are kept. The
                // returned list can then be shorter than the page size.
                if (BigDecimalUtils.is(BigDecimal.valueOf(distance)).lt(radius)) {
                    map.put("distance", distance);
                    arrayList.add(map);
                    if (pageList != null)
                        pageList.setSortValues(sortValues);
                }
            }
        }
    }

    /**
     * 经纬度查询分页服务
     *
     * @param searchRequest
     * @param input         条件对象
     * @param clazz         索引实体
     * @return
     * @throws Exception
     */
    public PageList<T> searchGeoDistancePage(SearchRequest searchRequest, GeoDistanceInput input, Class<T> clazz, Class resultClass, boolean isWideEnlarge) throws Exception {
        IndexTools.getIndexType(clazz);
        return geoDistancePage(searchRequest, input, clazz, resultClass, isWideEnlarge);
    }

    /**
     * 经纬度查询分页服务
     *
     * @param searchRequest
     * @param input         条件对象
     * @param clazz         索引实体
     * @return
     * @throws Exception
     */
    public PageList<T> geoDistancePage(SearchRequest searchRequest, GeoDistanceInput input, Class<T> clazz, Class resultClass, boolean isWideEnlarge) throws Exception {
        // Paging fields are derived from the page query alone. They do not depend on how many hits
        // came back.
        PageList<T> pageList = new PageList<>();
        SearchResponse searchResponse = restHighLevelClient.search(searchRequest, RequestOptions.DEFAULT);
        SearchHits hits = searchResponse.getHits();
        SearchHit[] searchHits = hits.getHits();
        // nowPage is the page asked for and pageSize the limit.
        pageList.setNowPage(input.getPageQuery().getPage());
        pageList.setPageSize(input.getPageQuery().getLimit());
        ArrayList<Map> arrayList = new ArrayList<>();
        Arrays.asList(searchHits)
                .forEach(documentFields -> {
                    Map<String, Object> map = documentFields.getSourceAsMap();
                    Object[] sortValues = documentFields.getSortValues();
                    setDistance(map, sortValues, BigDecimal.valueOf(input.getDistance().doubleValue()), isWideEnlarge, arrayList, pageList, input.getLatitude(), input.getLongitude());
                });
        if (resultClass == null) {
            resultClass = clazz;
        }
        pageList.setRows(JSON.parseArray(JSON.toJSONString(arrayList), resultClass));
        return pageList;
    }

}
