/*
 * Concrete configuration that wraps a given RestHighLevelClient in a new ESearchContext, passing
 * itself as the configuration.
 */
package com.dorvilin.elsearch.server.client;

import com.dorvilin.elsearch.server.client.config.ESearchConfiguration;
import com.dorvilin.elsearch.server.client.context.ESearchContext;

import org.elasticsearch.client.RestHighLevelClient;

public class ESearchBuilder extends ESearchConfiguration {
    /**
     * 初始化上下文
     *
     * @param client
     * **/
    @Override
    public ESearchContext builder(RestHighLevelClient client) {
        // Each call builds a fresh context with its own API client instances; nothing is cached
        // here.
        return new ESearchContext(this, client);
    }
}
