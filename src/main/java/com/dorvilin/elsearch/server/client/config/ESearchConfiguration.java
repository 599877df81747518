/*
 * Abstract hook that turns a RestHighLevelClient into an ESearchContext; subclasses decide how the
 * context is built.
 */
package com.dorvilin.elsearch.server.client.config;

import com.dorvilin.elsearch.server.client.context.ESearchContext;

import org.elasticsearch.client.RestHighLevelClient;

public abstract class ESearchConfiguration {

    /**
     * 初始化
     *
     * @param client
     * @return
     */
    public abstract ESearchContext builder(RestHighLevelClient client);
}
