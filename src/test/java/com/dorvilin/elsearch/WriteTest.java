/*
 * Exercises the client's writes against the shop index: single and routed saves, list and sliced
 * batch saves, partial updates, deletes and delete by query. Results are read back through the raw
 * high-level client, not through the client under test.
 */
package com.dorvilin.elsearch;

import com.alibaba.fastjson.JSON;
import com.dorvilin.elsearch.server.utils.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.action.get.GetRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.index.query.QueryBuilders;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WriteTest extends EsTestBase {

    /**
     * A get by id is real-time, so no refresh is needed first. A missing document gives a null
     * source and so a null Shop, which the delete tests assert on.
     */
    private Shop stored(String id, String routing) throws Exception {
        String source = restHighLevelClient.get(new GetRequest("shop", id).routing(routing), RequestOptions.DEFAULT).getSourceAsString();
        return source == null ? null : JSON.parseObject(source, Shop.class);
    }

    /**
     * Shop i gets id "s" + i, name "shop " + i and rank i, all at the same location. For example,
     * shops(3) gives ranks 0, 1 and 2.
     */
    private List<Shop> shops(int count) {
        List<Shop> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(shop("s" + i, "shop " + i, i, 30, 120));
        }
        return list;
    }

    @Test
    void saveOneAndOneWithRouting() throws Exception {
        assertTrue(client.save(shop("1", "apple", 1, 30, 120)));
        assertTrue(client.save(shop("2", "pear", 2, 30, 120), "r2"));
        // A document saved without routing is read back with a null routing.
        assertEquals("apple", stored("1", null).getName());
        assertEquals(30.0, stored("1", null).getLocation().getLat());
        assertEquals("pear", stored("2", "r2").getName());
    }

    @Test
    void saveListAndSaveBatchByConstantSlices() throws Exception {
        assertFalse(client.save(shops(3)).hasFailures());
        // A count sees only refreshed documents, so the index is refreshed after each write and
        // before counting.
        refresh();
        assertEquals(3, client.count());

        // BULK_COUNT + 1 shops split into one full slice of BULK_COUNT items and a remainder of
        // one, hence two responses.
        BulkResponse[] responses = client.saveBatch(shops(Constant.BULK_COUNT + 1));
        assertEquals(2, responses.length);
        assertEquals(Constant.BULK_COUNT, responses[0].getItems().length);
        assertEquals(1, responses[1].getItems().length);
        refresh();
        assertEquals(Constant.BULK_COUNT + 1, client.count());
    }

    @Test
    void updatesChangeOnlyTheFieldsSent() throws Exception {
        client.save(shops(3));
        // Only the name is set here, and the next assertion expects rank 0 to survive, so fields
        // left null must not overwrite stored values.
        assertTrue(client.update(new Shop("s0", "renamed", null, null)));
        assertEquals("renamed", stored("s0", null).getName());
        assertEquals(0, stored("s0", null).getRank());

        assertFalse(client.bulkUpdate(Arrays.asList(new Shop("s1", null, 11, null))).hasFailures());
        // One item fits in a single slice, so there is one response.
        assertEquals(1, client.bulkUpdateBatch(Arrays.asList(new Shop("s2", null, 12, null))).length);
        assertEquals(11, stored("s1", null).getRank());
        assertEquals(12, stored("s2", null).getRank());
        assertEquals("shop 2", stored("s2", null).getName());
    }

    @Test
    void deleteReportsWhetherTheDocumentWasThere() throws Exception {
        client.save(shop("1", "apple", 1, 30, 120));
        client.save(shop("2", "pear", 2, 30, 120), "r2");
        assertTrue(client.delete(shop("1", null, null, 0, 0)));
        // A routed document must be deleted with the routing it was saved with.
        assertTrue(client.delete(shop("2", null, null, 0, 0), "r2"));
        // Id 3 was never saved, so the delete reports false.
        assertFalse(client.delete(shop("3", null, null, 0, 0)));
        assertNull(stored("1", null));
        assertNull(stored("2", "r2"));
    }

    @Test
    void deleteByConditionRemovesOnlyTheMatches() throws Exception {
        client.save(shops(4));
        refresh();
        // Sets the condition that deleteByCondition runs. Rank below 2 matches s0 and s1 of the
        // four shops, so two are deleted.
        query(QueryBuilders.rangeQuery("rank").lt(2));
        assertEquals(2, client.deleteByCondition().getDeleted());
        refresh();
        assertNull(stored("s0", null));
        assertEquals("shop 3", stored("s3", null).getName());
    }
}
