/*
 * Reads documents back as entity objects: each search sends a request through the
 * RestHighLevelClient and parses every hit's _source with fastjson into the requested class. The
 * indices are the given names or, when none are given, the class's searchIndexNames, and the
 * class's printLog decides whether the query is logged. searchMore walks a scroll until it has
 * enough hits and then clears it. The paged search builds from, size, sort and highlight out of
 * PageSortHighLight and returns a PageList.
 */
package com.dorvilin.elsearch.server.client.api;

import com.alibaba.fastjson.JSON;
import com.dorvilin.elsearch.server.base.BaseAPICommonClient;
import com.dorvilin.elsearch.server.repository.Attach;
import com.dorvilin.elsearch.server.repository.HighLight;
import com.dorvilin.elsearch.server.repository.PageList;
import com.dorvilin.elsearch.server.repository.PageSortHighLight;
import com.dorvilin.elsearch.server.utils.IndexTools;
import com.dorvilin.elsearch.server.utils.MetaData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.elasticsearch.action.get.GetRequest;
import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.search.ClearScrollRequest;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.search.SearchScrollRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.common.text.Text;
import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.elasticsearch.search.fetch.subphase.highlight.HighlightBuilder;

/**
 * 查询
 */
public class IESearchQueryAPIClient<T, M> extends BaseAPICommonClient<T, M> {
    //深度查询每次滚动的条数
    private static final int SCROLL_SIZE = 1000;
    /**
     * Each scroll call renews the context for another minute, so the gap between two pages must
     * stay under it.
     */
    private static final TimeValue SCROLL_KEEP_ALIVE = TimeValue.timeValueMinutes(1);
    private RestHighLevelClient restHighLevelClient;

    public IESearchQueryAPIClient(RestHighLevelClient restHighLevelClient) {
        this.restHighLevelClient = restHighLevelClient;
    }

    public SearchResponse search(SearchRequest searchRequest) throws IOException {
        return restHighLevelClient.search(searchRequest, RequestOptions.DEFAULT);
    }

    public List<T> search(SearchRequest searchRequest, Class<T> clazz) throws Exception {
        printLog(IndexTools.getIndexType(clazz), searchRequest.source());
        List<T> list = new ArrayList<>();
        // No size is set here, so Elasticsearch's default of 10 hits applies unless the caller's
        // request sets one.
        for (SearchHit hit : search(searchRequest).getHits().getHits()) {
            list.add(JSON.parseObject(hit.getSourceAsString(), clazz));
        }
        return list;
    }

    /**
     * 深度查询: 通过 scroll 取出至多 limitSize 条
     */
    public List<T> searchMore(QueryBuilder queryBuilder, int limitSize, Class<T> clazz, String... indexs) throws Exception {
        MetaData metaData = IndexTools.getIndexType(clazz);
        // The first page asks for at most SCROLL_SIZE hits, and every scroll page reuses that
        // size.
        SearchSourceBuilder source = new SearchSourceBuilder().query(queryBuilder).size(Math.min(limitSize, SCROLL_SIZE));
        printLog(metaData, source);
        SearchResponse response = search(new SearchRequest(indexNames(metaData, indexs)).scroll(SCROLL_KEEP_ALIVE).source(source));
        List<T> list = new ArrayList<>();
        SearchHit[] hits = response.getHits().getHits();
        while (hits.length > 0) {
            // limit caps the last page: with limitSize 1500 the first page adds 1000, the second
            // adds only 500 of its 1000 hits, and the loop then stops.
            Arrays.stream(hits).limit(limitSize - list.size()).forEach(hit -> list.add(JSON.parseObject(hit.getSourceAsString(), clazz)));
            if (list.size() >= limitSize) {
                break;
            }
            // Each call passes on the newest response's scroll id, since it may differ from the
            // previous one.
            response = restHighLevelClient.scroll(new SearchScrollRequest(response.getScrollId()).scroll(SCROLL_KEEP_ALIVE), RequestOptions.DEFAULT);
            hits = response.getHits().getHits();
        }
        // Reached both when the limit is met and when a page comes back empty, so the server frees
        // the context before its keep-alive runs out.
        ClearScrollRequest clearScrollRequest = new ClearScrollRequest();
        clearScrollRequest.addScrollId(response.getScrollId());
        restHighLevelClient.clearScroll(clearScrollRequest, RequestOptions.DEFAULT);
        return list;
    }

    public T getById(GetRequest getRequest, Class<T> clazz) throws Exception {
        GetResponse response = restHighLevelClient.get(getRequest, RequestOptions.DEFAULT);
        // A missing document gives null.
        return response.isExists() ? JSON.parseObject(response.getSourceAsString(), clazz) : null;
    }

    public PageList<T> search(QueryBuilder queryBuilder, PageSortHighLight pageSortHighLight, Class<T> clazz, String... indexnames) throws Exception {
        // searchAfter stays false, so the returned page carries no sort values.
        Attach attach = new Attach();
        attach.setPageSortHighLight(pageSortHighLight);
        return search(queryBuilder, attach, clazz, indexnames);
    }

    /**
     * 分页 排序 高亮查询; searchAfter 时返回本页最后一条的排序值
     */
    public PageList<T> search(QueryBuilder queryBuilder, Attach attach, Class<T> clazz, String... indexnames) throws Exception {
        MetaData metaData = IndexTools.getIndexType(clazz);
        PageSortHighLight psh = attach.getPageSortHighLight();
        // from skips whole pages: page 2 of size 2 starts at hit 2, while page 0 or 1 starts at 0.
        SearchSourceBuilder source = new SearchSourceBuilder().query(queryBuilder)
                .from(psh.getCurrentPage() > 1 ? (psh.getCurrentPage() - 1) * psh.getPageSize() : 0)
                .size(psh.getPageSize());
        if (psh.getSort() != null) {
            // Orders are added in list order, so the first is the primary sort and later ones
            // break ties.
            psh.getSort().getOrders().forEach(order -> source.sort(order.getProperty(), order.getDirection()));
        }
        HighLight highLight = psh.getHighLight();
        // Highlighting is only requested when at least one field is listed.
        if (highLight != null && !highLight.getHighLightList().isEmpty()) {
            HighlightBuilder highlightBuilder = new HighlightBuilder().preTags(highLight.getPreTag()).postTags(highLight.getPostTag());
            highLight.getHighLightList().forEach(highlightBuilder::field);
            source.highlighter(highlightBuilder);
        }
        printLog(metaData, source);
        PageList<T> pageList = new PageList<>();
        List<T> rows = new ArrayList<>();
        for (SearchHit hit : search(new SearchRequest(indexNames(metaData, indexnames)).source(source)).getHits().getHits()) {
            Map<String, Object> map = hit.getSourceAsMap();
            //高亮片段替换原字段值
            hit.getHighlightFields().forEach((name, field) -> map.put(name, Arrays.stream(field.getFragments()).map(Text::string).collect(Collectors.joining())));
            // Fragments of one field were joined with no separator; re-serializing the map lets
            // fastjson build the entity with the highlighted text in place.
            rows.add(JSON.parseObject(JSON.toJSONString(map), clazz));
            if (attach.isSearchAfter()) {
                // Overwritten for every hit, so the page ends up with the last hit's sort values,
                // the point to search after for the next page.
                pageList.setSortValues(hit.getSortValues());
            }
        }
        pageList.setRows(rows);
        // nowPage and pageSize echo the request, not the number of hits.
        pageList.setNowPage(psh.getCurrentPage());
        pageList.setPageSize(psh.getPageSize());
        return pageList;
    }
}
