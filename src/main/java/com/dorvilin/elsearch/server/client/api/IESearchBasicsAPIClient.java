/*
 * Turns entity objects into Elasticsearch write requests and sends them through the shared
 * RestHighLevelClient. Each public method picks a request builder, either indexRequest,
 * updateRequest or an inline UpdateRequest lambda. It then sends one request, or hands the builder
 * to bulk, which puts a whole list in one BulkRequest, or to batch, which calls bulk once per
 * Constant.BULK_COUNT slice. Index and id come from the entity's annotations via IndexTools, and
 * the body is its fastjson serialization.
 */
package com.dorvilin.elsearch.server.client.api;

import com.alibaba.fastjson.JSON;
import com.dorvilin.elsearch.server.base.BaseAPICommonClient;
import com.dorvilin.elsearch.server.utils.Constant;
import com.dorvilin.elsearch.server.utils.IndexTools;

import java.io.IOException;
import java.util.List;
import java.util.function.Function;

import org.elasticsearch.action.DocWriteRequest;
import org.elasticsearch.action.DocWriteResponse;
import org.elasticsearch.action.bulk.BulkRequest;
import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.action.delete.DeleteRequest;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.update.UpdateRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.common.xcontent.XContentType;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.reindex.BulkByScrollResponse;
import org.elasticsearch.index.reindex.DeleteByQueryRequest;

/**
 * 文档写入 (新增 修改 删除)
 */
public class IESearchBasicsAPIClient<T, M> extends BaseAPICommonClient<T, M> {
    private RestHighLevelClient restHighLevelClient;

    public IESearchBasicsAPIClient(RestHighLevelClient restHighLevelClient) {
        this.restHighLevelClient = restHighLevelClient;
    }

    public boolean save(T t) throws Exception {
        return save(t, null);
    }

    public boolean save(T t, String routing) throws Exception {
        // Indexing replaces the whole document; a new id yields CREATED, an existing one UPDATED,
        // and both count as success. A routed document must be given the same routing to be found
        // or deleted later.
        DocWriteResponse.Result result = restHighLevelClient.index(indexRequest(t).routing(routing), RequestOptions.DEFAULT).getResult();
        return result == DocWriteResponse.Result.CREATED || result == DocWriteResponse.Result.UPDATED;
    }

    public BulkResponse save(List<T> list) throws Exception {
        return bulk(list, this::indexRequest);
    }

    public BulkResponse[] saveBatch(List<T> list) throws Exception {
        return batch(list, this::indexRequest);
    }

    /**
     * 以部分更新形式批量插入 (不存在则插入)
     */
    public BulkResponse savePart(List<T> list, String indexname, String indextype) throws Exception {
        // docAsUpsert makes the partial doc the full source when the id is missing, so absent
        // documents are created instead of failing.
        return bulk(list, t -> new UpdateRequest(indexname, indextype, IndexTools.getESId(t)).doc(JSON.toJSONString(t), XContentType.JSON).docAsUpsert(true));
    }

    public boolean update(T t) throws Exception {
        // Only UPDATED counts, so an update that changes no field, reported as NOOP, returns
        // false.
        return restHighLevelClient.update(updateRequest(t), RequestOptions.DEFAULT).getResult() == DocWriteResponse.Result.UPDATED;
    }

    public BulkResponse bulkUpdate(List<T> list) throws Exception {
        return bulk(list, this::updateRequest);
    }

    public BulkResponse[] bulkUpdateBatch(List<T> list) throws Exception {
        return batch(list, this::updateRequest);
    }

    /**
     * 部分更新已存在的文档
     */
    public BulkResponse updatePart(List<T> list, String indexname, String indextype) throws Exception {
        // Without upsert, an id that does not exist fails as an item inside the returned
        // BulkResponse rather than throwing.
        return bulk(list, t -> new UpdateRequest(indexname, indextype, IndexTools.getESId(t)).doc(JSON.toJSONString(t), XContentType.JSON));
    }

    /**
     * 将 t 的字段部分更新到 list 中每个文档
     */
    public BulkResponse batchUpdate(List<T> list, String indexname, String indextype, T t) throws Exception {
        // Serialized once outside the lambda, so every item gets the same partial body and only
        // the ids differ.
        String doc = JSON.toJSONString(t);
        return bulk(list, item -> new UpdateRequest(indexname, indextype, IndexTools.getESId(item)).doc(doc, XContentType.JSON));
    }

    public boolean delete(T t) throws Exception {
        return delete(t, null);
    }

    public boolean delete(T t, String routing) throws Exception {
        // A missing id comes back as NOT_FOUND and yields false rather than an exception.
        DeleteRequest request = new DeleteRequest(IndexTools.getIndexType(t.getClass()).getIndexname(), IndexTools.getESId(t)).routing(routing);
        return restHighLevelClient.delete(request, RequestOptions.DEFAULT).getResult() == DocWriteResponse.Result.DELETED;
    }

    public BulkByScrollResponse deleteByCondition(QueryBuilder queryBuilder, Class<T> clazz) throws Exception {
        DeleteByQueryRequest request = new DeleteByQueryRequest(IndexTools.getIndexType(clazz).getIndexname()).setQuery(queryBuilder);
        return restHighLevelClient.deleteByQuery(request, RequestOptions.DEFAULT);
    }

    private IndexRequest indexRequest(T t) {
        // A null @ESSearchID value leaves the id unset, so Elasticsearch generates one.
        return new IndexRequest(IndexTools.getIndexType(t.getClass()).getIndexname()).id(IndexTools.getESId(t)).source(JSON.toJSONString(t), XContentType.JSON);
    }

    private UpdateRequest updateRequest(T t) {
        // The full serialization goes as a partial doc: fields in the JSON overwrite, while fields
        // fastjson leaves out, such as nulls by default, keep their stored values.
        return new UpdateRequest(IndexTools.getIndexType(t.getClass()).getIndexname(), IndexTools.getESId(t)).doc(JSON.toJSONString(t), XContentType.JSON);
    }

    private BulkResponse bulk(List<T> list, Function<T, DocWriteRequest<?>> toRequest) throws IOException {
        // All items share one request, and per-item failures are reported inside the BulkResponse,
        // not thrown.
        BulkRequest request = new BulkRequest();
        list.forEach(t -> request.add(toRequest.apply(t)));
        return restHighLevelClient.bulk(request, RequestOptions.DEFAULT);
    }

    /**
     * 按 Constant.BULK_COUNT 分批, 每批一次 bulk 请求
     */
    private BulkResponse[] batch(List<T> list, Function<T, DocWriteRequest<?>> toRequest) throws IOException {
        // Ceiling division: with BULK_COUNT 1000, 2500 items give (2500+999)/1000 = 3 batches, and
        // an empty list gives 0 batches and sends nothing.
        BulkResponse[] responses = new BulkResponse[(list.size() + Constant.BULK_COUNT - 1) / Constant.BULK_COUNT];
        for (int i = 0; i < responses.length; i++) {
            // Slice i covers i*1000 up to min(size, (i+1)*1000), so for 2500 items the last batch
            // holds items 2000 to 2499.
            responses[i] = bulk(list.subList(i * Constant.BULK_COUNT, Math.min(list.size(), (i + 1) * Constant.BULK_COUNT)), toRequest);
        }
        return responses;
    }
}
