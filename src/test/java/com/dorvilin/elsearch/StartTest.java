/*
 * Checks that an ElasticsearchTemplateClient answers exists() in two setups: as handed out by the
 * inherited EsTestBase, and as built by a bare AnnotationConfigApplicationContext over
 * ELSearchConfiguration.
 */
package com.dorvilin.elsearch;

import com.dorvilin.ELSearchConfiguration;
import com.dorvilin.elsearch.client.ElasticsearchTemplateClient;
import com.dorvilin.elsearch.client.input.BaseInput;

import org.elasticsearch.index.query.QueryBuilders;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest extends EsTestBase {

    @Test
    void springBootContextHandsOutAReadyClient() throws Exception {
        assertTrue(client.exists());
    }

    @Test
    void plainSpringContextHandsOutAReadyClient() throws Exception {
        // The context is opened in try-with-resources, so it is closed even when the assertion
        // fails.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ELSearchConfiguration.class)) {
            ElasticsearchTemplateClient plain = context.getBean(ElasticsearchTemplateClient.class);
            // This bean is given its own input, a Shop class and a match-all query, before
            // exists() is called on it.
            plain.setBaseInput(BaseInput.builder().clazz(Shop.class).queryBuilder(QueryBuilders.matchAllQuery()).build());
            assertTrue(plain.exists());
        }
    }
}
