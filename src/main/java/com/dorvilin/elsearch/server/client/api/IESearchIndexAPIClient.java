/*
 * Creates, checks and drops the one index named by a class's @ESSearchMetaData, read through
 * IndexTools.getIndexType. The explicit mapping is only set in createIndex, so the index must be
 * made there before documents are written if geo fields are to work as geo points.
 */
package com.dorvilin.elsearch.server.client.api;

import com.dorvilin.elsearch.client.model.RLocation;
import com.dorvilin.elsearch.server.base.BaseAPICommonClient;
import com.dorvilin.elsearch.server.utils.IndexTools;
import com.dorvilin.elsearch.server.utils.MetaData;

import java.lang.reflect.Field;

import org.elasticsearch.action.admin.indices.delete.DeleteIndexRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.client.indices.CreateIndexRequest;
import org.elasticsearch.client.indices.GetIndexRequest;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.xcontent.XContentBuilder;
import org.elasticsearch.common.xcontent.XContentFactory;

/**
 * 索引管理
 */
public class IESearchIndexAPIClient<T, M> extends BaseAPICommonClient<T, M> {
    private RestHighLevelClient restHighLevelClient;

    public IESearchIndexAPIClient(RestHighLevelClient restHighLevelClient) {
        this.restHighLevelClient = restHighLevelClient;
    }

    /**
     * 创建索引及映射: RLocation 字段映射为 geo_point, 其他字段由 ES 动态映射
     */
    public void createIndex(Class<T> clazz) throws Exception {
        MetaData metaData = IndexTools.getIndexType(clazz);
        // Creating an index that already exists fails, so callers check exists first, as the tests
        // do.
        CreateIndexRequest request = new CreateIndexRequest(metaData.getIndexname());
        request.settings(Settings.builder()
                .put("index.number_of_shards", metaData.getNumber_of_shards())
                .put("index.number_of_replicas", metaData.getNumber_of_replicas()));
        XContentBuilder mapping = XContentFactory.jsonBuilder().startObject().startObject("properties");
        // Only fields declared on clazz itself are scanned, so an inherited RLocation gets no
        // entry; with no such field, properties stays empty and everything is mapped dynamically.
        for (Field field : clazz.getDeclaredFields()) {
            if (field.getType() == RLocation.class) {
                mapping.startObject(field.getName()).field("type", "geo_point").endObject();
            }
        }
        // The two endObject calls close properties and then the root object; both are needed for
        // valid JSON.
        request.mapping(mapping.endObject().endObject());
        restHighLevelClient.indices().create(request, RequestOptions.DEFAULT);
    }

    public boolean exists(Class<T> clazz) throws Exception {
        GetIndexRequest request = new GetIndexRequest(IndexTools.getIndexType(clazz).getIndexname());
        // Returns false rather than throwing when the index is missing.
        return restHighLevelClient.indices().exists(request, RequestOptions.DEFAULT);
    }

    public void dropIndex(Class<T> clazz) throws Exception {
        DeleteIndexRequest request = new DeleteIndexRequest(IndexTools.getIndexType(clazz).getIndexname());
        restHighLevelClient.indices().delete(request, RequestOptions.DEFAULT);
    }
}
