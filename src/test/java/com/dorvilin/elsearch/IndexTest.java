/*
 * Checks the index lifecycle and the settings createIndex applies, on the shop index that
 * EsTestBase creates before each test.
 */
package com.dorvilin.elsearch;

import com.dorvilin.elsearch.client.input.BaseInput;
import com.dorvilin.elsearch.server.client.exceptions.ESException;

import java.util.Map;

import org.elasticsearch.action.admin.indices.settings.get.GetSettingsRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.indices.GetMappingsRequest;
import org.elasticsearch.index.query.QueryBuilders;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class IndexTest extends EsTestBase {

    @Test
    void createMakesTheIndexThatExistsUntilDropped() throws Exception {
        assertTrue(client.exists());
        String shards = restHighLevelClient.indices().getSettings(new GetSettingsRequest().indices("shop"), RequestOptions.DEFAULT)
                .getSetting("shop", "index.number_of_shards");
        // Settings come back as strings, so the annotation's 2 shards reads as "2".
        assertEquals("2", shards);
        Map<String, Object> properties = (Map<String, Object>) restHighLevelClient.indices()
                .getMapping(new GetMappingsRequest().indices("shop"), RequestOptions.DEFAULT).mappings().get("shop").sourceAsMap().get("properties");
        // location, an RLocation field, is mapped as geo_point; dynamic mapping would have made
        // the lat and lon object a plain object.
        assertEquals("geo_point", ((Map<String, Object>) properties.get("location")).get("type"));

        // Setup finds no index next time and just creates it.
        client.dropIndex();
        assertFalse(client.exists());
    }

    @Test
    void classWithoutMetaDataIsRefused() {
        // String has no @ESSearchMetaData, so IndexTools.getIndexType throws ESException before
        // any request is sent.
        client.setBaseInput(BaseInput.builder().clazz(String.class).queryBuilder(QueryBuilders.matchAllQuery()).build());
        assertThrows(ESException.class, client::create);
    }
}
