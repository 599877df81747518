/*
 * Bundles one RestHighLevelClient with the API clients that use it, so callers reach basic, query,
 * statistics, index and geo-distance operations through a single object. The constructor builds
 * every API client at once from the same client, and the getters hand back those same instances.
 */
package com.dorvilin.elsearch.server.client.context;

import com.dorvilin.elsearch.server.client.api.IESearchBasicsAPIClient;
import com.dorvilin.elsearch.server.client.api.IESearchGeoDistanceQueryAPIClient;
import com.dorvilin.elsearch.server.client.api.IESearchIndexAPIClient;
import com.dorvilin.elsearch.server.client.api.IESearchQueryAPIClient;
import com.dorvilin.elsearch.server.client.api.IESearchStatisticsAPIClient;
import com.dorvilin.elsearch.server.client.config.ESearchConfiguration;

import org.elasticsearch.client.RestHighLevelClient;

public class ESearchContext {

    private IESearchBasicsAPIClient ieSearchBasics;
    private IESearchQueryAPIClient ieSearchQueryAPIClient;
    private IESearchStatisticsAPIClient ieSearchStatisticsAPIClient;
    private IESearchIndexAPIClient ieSearchIndexAPIClient;
    /**
     * Held as a raw type, so the lists and pages its searches return reach callers unchecked.
     */
    private IESearchGeoDistanceQueryAPIClient ieSearchGeoDistanceQueryAPIClient;
    public RestHighLevelClient client;

    public ESearchContext(ESearchConfiguration eSearchConfiguration, RestHighLevelClient client) {
        // Every API client below gets this same client reference, so all their requests go through
        // one connection object.
        this.client = client;
        ieSearchBasics = new IESearchBasicsAPIClient(client);
        ieSearchQueryAPIClient = new IESearchQueryAPIClient(client);
        ieSearchStatisticsAPIClient = new IESearchStatisticsAPIClient(client);
        ieSearchIndexAPIClient = new IESearchIndexAPIClient(client);
        // The geo client computes each hit's distance in kilometres and, unless asked to keep all
        // hits, drops those beyond the input's radius.
        ieSearchGeoDistanceQueryAPIClient = new IESearchGeoDistanceQueryAPIClient(client);
    }

    /**
     * Getters return the instances made in the constructor, so repeated calls give the same
     * object.
     */
    public IESearchBasicsAPIClient getIeSearchBasics() {
        return ieSearchBasics;
    }

    public IESearchQueryAPIClient getIeSearchQueryAPIClient() {
        return ieSearchQueryAPIClient;
    }

    public IESearchStatisticsAPIClient getIeSearchStatisticsAPIClient() {
        return ieSearchStatisticsAPIClient;
    }

    public RestHighLevelClient getClient() {
        return client;
    }

    public IESearchIndexAPIClient getIeSearchIndexAPIClient() {
        return ieSearchIndexAPIClient;
    }

    public IESearchGeoDistanceQueryAPIClient getIeSearchGeoDistanceQueryAPIClient() {
        return ieSearchGeoDistanceQueryAPIClient;
    }
}
