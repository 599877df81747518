/*
 * Checks the client's search, paging, scroll, get, highlight and count calls on four shops saved
 * before each test. Ids 1 to 4 have ranks 30, 10, 20 and 40, and only ids 1 and 3 have apple in
 * their names; the expected orders below are traced from these.
 */
package com.dorvilin.elsearch;

import com.dorvilin.elsearch.client.model.SortInput;
import com.dorvilin.elsearch.client.model.high.PageSortHighLightInput;
import com.dorvilin.elsearch.server.repository.PageList;
import com.dorvilin.elsearch.server.utils.Constant;
import com.ysscale.framework.model.page.PageQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.elasticsearch.search.sort.SortOrder;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class QueryTest extends EsTestBase {

    @BeforeEach
    void saveShops() throws Exception {
        client.save(Arrays.asList(shop("1", "green apple", 30, 30, 120), shop("2", "pear", 10, 30, 120),
                shop("3", "red apple", 20, 30, 120), shop("4", "plum", 40, 30, 120)));
        refresh();
    }

    private static List<String> ids(List<Shop> rows) {
        return rows.stream().map(Shop::getId).collect(Collectors.toList());
    }

    private PageSortHighLightInput byRank(SortOrder order, int page, int limit) {
        // Sorts by rank, highlights the name field and pages with the given page and limit.
        return new PageSortHighLightInput(Collections.singletonList(new SortInput(order, "rank")), "name", new PageQuery(page, limit));
    }

    @Test
    void searchRequest() throws Exception {
        SearchRequest request = new SearchRequest("shop").source(new SearchSourceBuilder().query(QueryBuilders.termQuery("rank", 20)));
        // Only id 3 has rank 20, so it is the first hit.
        assertEquals("3", client.search(request).getHits().getAt(0).getId());
    }

    @Test
    void pageQueryPagesThroughTheMatches() throws Exception {
        List<String> page1 = ids(client.search(new PageQuery(1, 3), "shop"));
        List<String> page2 = ids(client.search(new PageQuery(2, 3), "shop"));
        // Four matches in pages of 3 give 3 then 1; without a sort the order is not fixed, so the
        // ids are compared sorted.
        assertEquals(3, page1.size());
        assertEquals(1, page2.size());
        List<String> all = new ArrayList<>(page1);
        all.addAll(page2);
        assertEquals(Arrays.asList("1", "2", "3", "4"), all.stream().sorted().collect(Collectors.toList()));
    }

    @Test
    void searchMoreScrollsUpToTheLimit() throws Exception {
        List<Shop> many = new ArrayList<>();
        for (int i = 0; i < 2000; i++) {
            many.add(shop("m" + i, "many", i, 30, 120));
        }
        // Goes out as two bulk requests of 1000.
        client.saveBatch(many);
        refresh();
        // 2004 shops match, but the scroll stops at 1500: 1000 from the first page and 500 of the
        // second.
        assertEquals(1500, client.searchMore(1500).size());
        query(QueryBuilders.termQuery("name", "apple"));
        // The term apple matches the analysed name token in green apple and red apple, so only 2
        // come back, below the limit.
        assertEquals(2, client.searchMore(1500, "shop").size());
    }

    @Test
    void getById() throws Exception {
        assertEquals("pear", client.getById("2", Shop.class).getName());
        assertNull(client.getById("9", Shop.class));
        // An empty id is expected to be refused with this message.
        assertEquals("ID cannot be empty", assertThrows(Exception.class, () -> client.getById("", Shop.class)).getMessage());
    }

    @Test
    void pageSortHighLightPagesAndSorts() throws Exception {
        // Rank descending is 4, 1, 3, 2; page 2 of size 2 starts at from 2, giving 3 and 2.
        PageList<Shop> page = client.search(byRank(SortOrder.DESC, 2, 2), Shop.class, "shop");
        assertEquals(Arrays.asList("3", "2"), ids(page.getRows()));
        assertEquals(2, page.getNowPage());
    }

    @Test
    void searchAttachHighlightsTheMatchAndGivesTheLastSortValues() throws Exception {
        query(QueryBuilders.matchQuery("name", "apple"));
        PageList<Shop> page = client.searchAttach(byRank(SortOrder.ASC, 1, 10));
        // Ascending rank puts red apple (20) before green apple (30), and the default tags wrap
        // the matched word.
        assertEquals(Arrays.asList("red " + Constant.HIGH_TEMPLAT_PRE_TAG + "apple" + Constant.HIGH_TEMPLAT_POST_TAG,
                "green " + Constant.HIGH_TEMPLAT_PRE_TAG + "apple" + Constant.HIGH_TEMPLAT_POST_TAG),
                page.getRows().stream().map(Shop::getName).collect(Collectors.toList()));
        // The last hit is green apple, so its rank 30 is the returned sort value.
        assertArrayEquals(new Object[]{30}, page.getSortValues());

        PageSortHighLightInput tagged = byRank(SortOrder.ASC, 1, 10);
        tagged.setHighPreTag("<b>");
        tagged.setHighPostTag("</b>");
        // Custom tags replace the defaults.
        assertEquals("red <b>apple</b>", client.searchAttach(tagged, "shop").getRows().get(0).getName());
    }

    @Test
    void countMatches() throws Exception {
        query(QueryBuilders.matchQuery("name", "apple"));
        // Both forms, with and without naming the index, count the two apple shops.
        assertEquals(2, client.count());
        assertEquals(2, client.count("shop"));
    }
}
