/*
 * Shared setup for the integration tests: one real node per JVM, the Spring context pointed at it,
 * and a fresh index before each test. Subclasses save documents through client and must call
 * refresh before searching them. They may narrow the base query with query(), and the next test's
 * setup resets it.
 */
package com.dorvilin.elsearch;

import com.dorvilin.elsearch.client.ElasticsearchTemplateClient;
import com.dorvilin.elsearch.client.input.BaseInput;
import com.dorvilin.elsearch.client.model.RLocation;
import com.dorvilin.elsearch.server.annotation.ESSearchID;
import com.dorvilin.elsearch.server.annotation.ESSearchMetaData;
import com.dorvilin.elsearch.stubs.ElasticsearchNode;

import java.io.IOException;
import java.net.ServerSocket;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import org.elasticsearch.action.admin.indices.refresh.RefreshRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Starts one test node for the whole run and points elasticsearch.port at it; each test starts on
 * a new, empty "shop" index made by create(), with the base input matching every document.
 */
@SpringBootTest(classes = EsStartApplication.class)
public abstract class EsTestBase {

    static {
        // The node's logging (System.out included) is Log4j 2's, set up by Elasticsearch: Spring Boot keeps to it.
        System.setProperty("org.springframework.boot.logging.LoggingSystem", "none");
        // Binding port 0 lets the OS pick a free port; the socket is closed before the node starts
        // so the node can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            int port = socket.getLocalPort();
            socket.close();
            ElasticsearchNode.start(port);
            // ElasticSearchConfig reads elasticsearch.port, so the client connects to this node.
            System.setProperty("elasticsearch.port", String.valueOf(port));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Autowired
    protected ElasticsearchTemplateClient<Shop, String> client;
    @Autowired
    protected RestHighLevelClient restHighLevelClient;

    @BeforeEach
    void newIndex() throws Exception {
        // Resets a base input that a previous test may have narrowed.
        query(QueryBuilders.matchAllQuery());
        // Dropped first because creating an index that already exists fails.
        if (client.exists()) {
            client.dropIndex();
        }
        client.create();
    }

    protected void query(QueryBuilder queryBuilder) {
        client.setBaseInput(BaseInput.builder().clazz(Shop.class).queryBuilder(queryBuilder).build());
    }

    protected void refresh() throws IOException {
        // Makes just-saved documents visible to search right away instead of after the next
        // periodic refresh.
        restHighLevelClient.indices().refresh(new RefreshRequest("shop"), RequestOptions.DEFAULT);
    }

    protected static Shop shop(String id, String name, Integer rank, double lat, double lon) {
        return new Shop(id, name, rank, new RLocation(lat, lon));
    }

    /**
     * Two shards and no replicas, since a single test node cannot place replicas; IndexTest checks
     * the shard count and the geo_point mapping of location.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @ESSearchMetaData(indexName = "shop", number_of_shards = 2, number_of_replicas = 0)
    public static class Shop {
        @ESSearchID
        private String id;
        private String name;
        private Integer rank;
        private RLocation location;
    }

    /**
     * Result type for the geo searches; GeoTest reads the distance to the centre in kilometres
     * from it.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class ShopDistance extends Shop {
        private Double distance;
    }
}
