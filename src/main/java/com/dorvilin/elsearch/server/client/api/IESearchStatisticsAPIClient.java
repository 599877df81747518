/*
 * Counts documents matching a query through the count API, logging the query when the class's
 * printLog is set.
 */
package com.dorvilin.elsearch.server.client.api;

import com.dorvilin.elsearch.server.base.BaseAPICommonClient;
import com.dorvilin.elsearch.server.utils.IndexTools;
import com.dorvilin.elsearch.server.utils.MetaData;

import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.client.core.CountRequest;
import org.elasticsearch.index.query.QueryBuilder;

/**
 * 统计
 */
public class IESearchStatisticsAPIClient<T, M> extends BaseAPICommonClient<T, M> {
    private RestHighLevelClient restHighLevelClient;

    public IESearchStatisticsAPIClient(RestHighLevelClient restHighLevelClient) {
        this.restHighLevelClient = restHighLevelClient;
    }

    /**
     * 统计索引中符合条件的数量
     */
    public long count(QueryBuilder queryBuilder, Class<T> clazz) throws Exception {
        // Uses the class's indexName alone; a call with only query and class resolves to this
        // overload, not the varargs one, so searchIndexNames are not used.
        return count(queryBuilder, clazz, IndexTools.getIndexType(clazz).getIndexname());
    }

    /**
     * 统计多个索引中符合条件的数量
     */
    public long count(QueryBuilder queryBuilder, Class<T> clazz, String... indexs) throws Exception {
        MetaData metaData = IndexTools.getIndexType(clazz);
        printLog(metaData, queryBuilder);
        // With no names given, indexNames falls back to the class's searchIndexNames.
        CountRequest request = new CountRequest(indexNames(metaData, indexs)).query(queryBuilder);
        return restHighLevelClient.count(request, RequestOptions.DEFAULT).getCount();
    }
}
