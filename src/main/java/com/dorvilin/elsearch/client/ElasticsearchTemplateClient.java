/*
 * Wraps an Elasticsearch RestHighLevelClient for one document type T whose ids are of type M.
 * After Spring injects the client, init builds an ESearchContext, and each public operation (index
 * management, saving, updating, deleting, searching, counting and geo queries) is handed to one of
 * its sub-clients. Most methods take the document class and the query from the BaseInput held by
 * ElasticsearchTemplateConfig, so setBaseInput must be called before them. The paging, sorting,
 * highlighting and geo methods first build a SearchSourceBuilder or a PageSortHighLight from the
 * caller's input and then delegate.
 */
package com.dorvilin.elsearch.client;

import com.dorvilin.elsearch.client.model.SortInput;
import com.dorvilin.elsearch.client.model.geo.GeoDistanceInput;
import com.dorvilin.elsearch.client.model.high.PageSortHighLightInput;
import com.dorvilin.elsearch.server.client.ESearchBuilder;
import com.dorvilin.elsearch.server.client.context.ESearchContext;
import com.dorvilin.elsearch.server.enums.ScriptType;
import com.dorvilin.elsearch.server.repository.Attach;
import com.dorvilin.elsearch.server.repository.HighLight;
import com.dorvilin.elsearch.server.repository.PageList;
import com.dorvilin.elsearch.server.repository.PageSortHighLight;
import com.dorvilin.elsearch.server.repository.Sort;
import com.dorvilin.elsearch.server.template.ScriptTemplate;
import com.dorvilin.elsearch.server.utils.Constant;
import com.dorvilin.elsearch.server.utils.IndexTools;
import com.dorvilin.elsearch.server.utils.MetaData;
import com.dorvilin.elsearch.server.utils.ObjectsUtils;
import com.ysscale.framework.model.page.PageQuery;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.action.get.GetRequest;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.common.geo.GeoDistance;
import org.elasticsearch.common.unit.DistanceUnit;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.GeoDistanceQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.reindex.BulkByScrollResponse;
import org.elasticsearch.script.Script;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.elasticsearch.search.sort.GeoDistanceSortBuilder;
import org.elasticsearch.search.sort.ScriptSortBuilder;
import org.elasticsearch.search.sort.SortBuilders;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * As a component this bean is a singleton by default, so the BaseInput set through the inherited
 * setter is shared by every caller of this instance until it is replaced.
 */
@Component
public class ElasticsearchTemplateClient<T, M> extends ElasticsearchTemplateConfig {

    /**
     * Used only in init to build the context; the other methods reach Elasticsearch through the
     * context.
     */
    @Autowired
    private RestHighLevelClient restHighLevelClient;

    //client上下文对象( 索引管理 ,索引数据操作,查询数据等操作)
    private ESearchContext context;

    /**
     * Runs after the client is injected; any operation called before it would find the context
     * still null.
     */
    @PostConstruct
    public void init() {
        context = new ESearchBuilder().builder(restHighLevelClient);
    }

    /**
     * 创建映射
     */
    public void create() throws Exception {
        // The index to create is derived from the document class in the base input, so that class
        // must be set first.
        context.getIeSearchIndexAPIClient().createIndex(getBaseInput().getClazz());
    }

    /**
     * 检查索引是否存在
     */
    public boolean exists() throws Exception {
        return context.getIeSearchIndexAPIClient().exists(getBaseInput().getClazz());
    }

    /**
     * 删除索引
     */
    public void dropIndex() throws Exception {
        context.getIeSearchIndexAPIClient().dropIndex(getBaseInput().getClazz());
    }

    /**
     * 保存
     */
    public boolean save(T t) throws Exception {
        return context.getIeSearchBasics().save(t);
    }

    /**
     * 分布式保存数据(强制分区)
     */
    public boolean save(T t, String routing) throws Exception {
        // The routing value forces the document onto the shard chosen by that key; a delete of the
        // same document must pass the same routing.
        return context.getIeSearchBasics().save(t, routing);
    }

    /**
     * 批量插入
     */
    public BulkResponse save(List<T> list) throws Exception {
        return context.getIeSearchBasics().save(list);
    }

    /**
     * 分批量插入
     *
     * @param list 数据
     * @throws Exception
     */
    public BulkResponse[] saveBatch(List<T> list) throws Exception {
        return context.getIeSearchBasics().saveBatch(list);
    }

    /**
     * 以部分更新形式批量插入
     *
     */
    private BulkResponse savePart(List<T> list, String indexname, String indextype) throws Exception {
        // Unlike save, the index name and type come from the caller instead of from the base
        // input's class.
        return context.getIeSearchBasics().savePart(list, indexname, indextype);
    }


    /**
     * 指定id
     * 批量更新
     */
    public BulkResponse bulkUpdate(List<T> list) throws Exception {
        return context.getIeSearchBasics().bulkUpdate(list);
    }

    /**
     * 指定id
     * 批量更新
     */
    public BulkResponse[] bulkUpdateBatch(List<T> list) throws Exception {
        return context.getIeSearchBasics().bulkUpdateBatch(list);
    }

    /**
     * 使用依赖更新的策略批量更新
     *
     */
    private BulkResponse updatePart(List<T> list, String indexname, String indextype) throws Exception {
        // The index name and type are given explicitly, as in savePart.
        return context.getIeSearchBasics().updatePart(list, indexname, indextype);
    }

    /**
     * 修改文档
     */
    public boolean update(T t) throws Exception {
        return context.getIeSearchBasics().update(t);
    }

    /**
     * 批量修改其他差异数据
     *
     */
    private BulkResponse batchUpdate(List<T> list, String indexname, String indextype, T t) throws Exception {
        // The extra object t is passed along with the list and the explicit index name and type.
        return context.getIeSearchBasics().batchUpdate(list, indexname, indextype, t);
    }

    /**
     * 删除文档
     */
    public boolean delete(T t) throws Exception {
        return context.getIeSearchBasics().delete(t);
    }

    /**
     * 分区删除文档
     */
    public boolean delete(T t, String routing) throws Exception {
        // Routing must match the value used when the document was saved so the delete reaches the
        // right shard.
        return context.getIeSearchBasics().delete(t, routing);
    }

    /**
     * 条件删除文档
     */
    public BulkByScrollResponse deleteByCondition() throws Exception {
        // Deletes every document matched by the base input's query in the index of the base
        // input's class.
        return context.getIeSearchBasics().deleteByCondition(getBaseInput().getQueryBuilder(), getBaseInput().getClazz());
    }

    //　查询

    /**
     * 根据条件查询索引的文档内容
     */
    public SearchResponse search(SearchRequest searchRequest) throws IOException {
        // Passes a ready-made request through and returns the raw SearchResponse without mapping
        // hits to T.
        return context.getIeSearchQueryAPIClient().search(searchRequest);
    }

    /**
     * 根据条件查询索引的文档内容(返回类型)
     * 启用分页
     * 前滚固定页{@param pageQuery}
     * 默认第一页
     *
     */
    public List<T> search(PageQuery pageQuery, String... indexs) throws Exception {
        // Metadata for the base input's class is resolved here although the request below targets
        // the indexes given by the caller.
        IndexTools.getIndexType(getBaseInput().getClazz());//管理生成的元数据对象
        SearchRequest searchRequest = new SearchRequest(indexs);
        SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
        searchSourceBuilder.query(getBaseInput().getQueryBuilder());
        //分页
        if (!ObjectsUtils.isEmpty(pageQuery)) {
            // Page numbers of 1 or less start at offset 0; for example page 3 with limit 10 gives
            // from = (3 - 1) * 10 = 20.
            searchSourceBuilder.from(pageQuery.getPage() > 1 ? (pageQuery.getPage() - 1) * pageQuery.getLimit() : 0); //跳过前几页
            searchSourceBuilder.size(pageQuery.getLimit()); //显示查询条数
        }
        // When pageQuery is empty, from and size are left unset, so Elasticsearch's own defaults
        // apply.
        searchRequest.source(searchSourceBuilder);
        return context.getIeSearchQueryAPIClient().search(searchRequest, getBaseInput().getClazz());
    }


    /**
     * 深度查询
     *
     */
    public List<T> searchMore(int limitSize, String... indexs) throws Exception {
        // limitSize is handed to the query client together with the base input's query and class;
        // how many requests it sends is decided there.
        return context.getIeSearchQueryAPIClient().searchMore(getBaseInput().getQueryBuilder(), limitSize, getBaseInput().getClazz(), indexs);
    }

    /**
     * 通过ID
     */
    public T getById(M id, Class<T> clazz) throws Exception {
        // Spring's isEmpty(Object) is true only for null or an empty string, so any non-null
        // number passes this check.
        if (StringUtils.isEmpty(id)) {
            throw new Exception("ID cannot be empty");
        }
        // Index name and type come from the class passed in, not from the base input, so this
        // works without setBaseInput.
        MetaData metaData = IndexTools.getIndexType(clazz);
        String indexname = metaData.getIndexname();
        String indextype = metaData.getIndextype();
        GetRequest getRequest = new GetRequest(indexname, indextype, id.toString());
        // The result is cast to T without a check; a clazz that does not match T fails only when
        // the caller uses the value.
        return (T) context.getIeSearchQueryAPIClient().getById(getRequest, clazz);
    }


    /**
     * 分页、排序、高亮查询
     */
    public PageList<T> search(PageSortHighLightInput input, Class<T> clazz, String... indexnames) throws Exception {
        //条件构造器
        BoolQueryBuilder booleanQueryBuilder = QueryBuilders.boolQuery();
        //高亮,排序,分页
        PageSortHighLight psh = new PageSortHighLight(input.getPageQuery().getPage(), input.getPageQuery().getLimit());
        // Sort orders and highlight tags are attached to psh; the page and limit were already
        // fixed by its constructor.
        List<SortInput> sortInputs = input.getSortInputs();
        setSortInput(psh, sortInputs, input);
        // The query is a fresh bool query with no clauses, which Elasticsearch treats as
        // match-all, and the base input's query is not used here.
        return context.getIeSearchQueryAPIClient().search(booleanQueryBuilder, psh, clazz, indexnames);
    }

    /**
     * Same paging, sorting and highlighting as the method above, but wrapped in an Attach with
     * search-after switched on and filtered by the base input's query.
     */
    public PageList<T> searchAttach(PageSortHighLightInput input, String... indexnames) throws Exception {
        Attach attach = new Attach();
        attach.setSearchAfter(true);
        PageSortHighLight psh = new PageSortHighLight(input.getPageQuery().getPage(), input.getPageQuery().getLimit());
        List<SortInput> sortInputs = input.getSortInputs();
        setSortInput(psh, sortInputs, input);
        attach.setPageSortHighLight(psh);
        return context.getIeSearchQueryAPIClient().search(getBaseInput().getQueryBuilder(), attach, getBaseInput().getClazz(), indexnames);
    }


    /**
     * 基本分析相关
     * 统计当前索引type下的数量
     */
    public long count() throws Exception {
        // Counts only in the index of the base input's class, using its query.
        return context.getIeSearchStatisticsAPIClient().count(getBaseInput().getQueryBuilder(), getBaseInput().getClazz());
    }

    /**
     * 根据条件统计多个索引的数量
     */
    public long count(String... indexs) throws Exception {
        // Same count, spread across the indexes given by the caller.
        return context.getIeSearchStatisticsAPIClient().count(getBaseInput().getQueryBuilder(), getBaseInput().getClazz(), indexs);
    }


    /**
     * 地理位置相关
     * 获取根据坐标计算的指定范围内的索引成员列表
     *
     */
    public List<T> searchGeoDistance(Class resultClass, GeoDistanceInput input, boolean isWideEnlarge, String... indexs) throws Exception {
        IndexTools.getIndexType(getBaseInput().getClazz());
        SearchRequest searchRequest = new SearchRequest(indexs);
        getSearchRequest(getBaseInput().getQueryBuilder(), input, searchRequest);
        // isWideEnlarge and the input are passed on to the geo client, which maps hits into
        // resultClass.
        return context.getIeSearchGeoDistanceQueryAPIClient().searchGeoDistance(searchRequest, getBaseInput().getClazz(), resultClass, isWideEnlarge, input);
    }

    public PageList<T> searchGeoDistancePage(Class resultClass, GeoDistanceInput input, boolean isWideEnlarge, String... indexs) throws Exception {
        IndexTools.getIndexType(getBaseInput().getClazz());
        SearchRequest searchRequest = new SearchRequest(indexs);
        getSearchRequest(getBaseInput().getQueryBuilder(), input, searchRequest);
        // Same request as searchGeoDistance, but the geo client returns a PageList instead of a
        // plain list.
        return context.getIeSearchGeoDistanceQueryAPIClient().searchGeoDistancePage(searchRequest, input, getBaseInput().getClazz(), resultClass, isWideEnlarge);
    }

    /**
     * 通用方法,同上,自定义传值
     */
    public List<T> geoDistance(Class<T> clazz, Class resultClass, GeoDistanceInput input, boolean isWideEnlarge, String... moreIndexs) throws Exception {
        // Uses the class passed in rather than the base input, and a bool query with no clauses.
        IndexTools.getIndexType(clazz);
        BoolQueryBuilder booleanQueryBuilder = QueryBuilders.boolQuery();
        SearchRequest searchRequest = new SearchRequest(moreIndexs);
        getSearchRequest(booleanQueryBuilder, input, searchRequest);
        return context.getIeSearchGeoDistanceQueryAPIClient().geoDistance(searchRequest, clazz, resultClass, isWideEnlarge, input);
    }

    /**
     * Fills searchRequest in place from the geo input: distance in kilometres around (latitude,
     * longitude) measured by arc, sorts built from each script template, and paging from the
     * input's page query.
     */
    public void getSearchRequest(QueryBuilder queryBuilder, GeoDistanceInput input, SearchRequest searchRequest) {
        //作用在排序字段上,指定一个点做搜索;
        GeoDistanceQueryBuilder distanceQueryBuilder = new GeoDistanceQueryBuilder(input.getSortFiledName());
        //声明一个地理点(纬度,经度)
        distanceQueryBuilder.point(input.getLatitude(), input.getLongitude());
        //针对指定距离(KM)范围内的数据做查询
        distanceQueryBuilder.distance(input.getDistance(), DistanceUnit.KILOMETERS);
        //设置计算方式
        distanceQueryBuilder.geoDistance(GeoDistance.ARC);
        SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
        searchSourceBuilder.query(distanceQueryBuilder);
        //设置排序规则
        List<ScriptTemplate> scriptTemplateList = input.getScriptTemplates();
        // getScriptTemplates must not return null. Sorts are added in list order, so the first
        // template becomes the primary sort.
        scriptTemplateList.forEach(scriptTemplate -> {
            // Any template whose field name contains "location" becomes a geo distance sort on the
            // input's sort field rather than a script sort on the template's field.
            if (scriptTemplate.getFieldName().contains("location")) {
                GeoDistanceSortBuilder sort = SortBuilders.geoDistanceSort(input.getSortFiledName(), input.getLatitude(), input.getLongitude());
                sort.unit(DistanceUnit.KILOMETERS);
                sort.order(input.getSortOrder());
                sort.point(input.getLatitude(), input.getLongitude());
                searchSourceBuilder.sort(sort);
            } else {
                // Every other template is sorted by a script that reads the field's doc value.
                searchSourceBuilder.sort(getScriptSort(scriptTemplate));
            }
        });
        searchSourceBuilder.query(queryBuilder);
        //分页
        //from 由它来决定位置,即从第几条开始,如果第一页,该值为0 无论每页显示多少条
        searchSourceBuilder.from(input.getPageQuery().getPage() > 1 ? (input.getPageQuery().getPage() - 1) * input.getPageQuery().getLimit() : 0); //跳过前几页
        //size 告诉ES要返回多少数据[分页大小]
        searchSourceBuilder.size(input.getPageQuery().getLimit()); //显示查询条数
        // The request is built only after from and size are set, so the whole source is sent as
        // one body.
        searchRequest.source(searchSourceBuilder);
    }


    /**
     * 脚本排序相关
     */
    private ScriptSortBuilder getScriptSort(ScriptTemplate template) {
        // For a field named price the script text is "doc['price'].value ", which reads the first
        // indexed value of that field.
        String code = "doc['" + template.getFieldName() + "'].value ";
        Script scripts = new Script(code);
        // Only SCRIPT_INETGER sorts numerically; every other field type is compared as a string.
        ScriptSortBuilder.ScriptSortType scriptSortType = template.getFieldType().equals(ScriptType.SCRIPT_INETGER) ? ScriptSortBuilder.ScriptSortType.NUMBER : ScriptSortBuilder.ScriptSortType.STRING;
        //SortOrder.ASC 顺序 SortOrder.DESC 逆序
        return SortBuilders.scriptSort(scripts, scriptSortType).order(template.getSortOrder());
    }


    /***
     * 高亮模板
     */
    private void high(PageSortHighLightInput input, HighLight highLight) {
        //高亮模板拼接
        if (StringUtils.isEmpty(input.getHighPreTag())) {
            // With no pre-tag given, both tags come from the defaults, so a custom post-tag is
            // ignored unless a pre-tag is also set.
            highLight.setPreTag(Constant.HIGH_TEMPLAT_PRE_TAG);
            highLight.setPostTag(Constant.HIGH_TEMPLAT_POST_TAG);
        } else {
            highLight.setPreTag(input.getHighPreTag());
            // The post-tag is taken as given, even when it is empty.
            highLight.setPostTag(input.getHighPostTag());
        }
    }

    /***
     * 封装其他 高亮 排序规则
     * @param psh
     * @param sortInputs
     * @param input
     */
    private void setSortInput(PageSortHighLight psh, List<SortInput> sortInputs, PageSortHighLightInput input) {
        // Orders keep the order of sortInputs, so the first input is the primary sort key.
        List<Sort.Order> orders = new ArrayList<>();
        //排序规则
        if (!ObjectsUtils.isEmpty(sortInputs)) {
            sortInputs.forEach(sortInput -> {
                Sort.Order order = new Sort.Order(sortInput.getSortOrder(), sortInput.getSortFiledName());
                orders.add(order);
            });
            // With no sort inputs no Sort is set on psh, leaving ordering to the query client.
            psh.setSort(new Sort(orders));
        }
        //高亮
        HighLight highLight = new HighLight();
        // A highlight field is added only when a name is given, but the tags below are always set.
        if (!StringUtils.isEmpty(input.getHighName())) {
            highLight.field(input.getHighName());
        }
        high(input, highLight);
        //高亮
        psh.setHighLight(highLight);
    }

}
