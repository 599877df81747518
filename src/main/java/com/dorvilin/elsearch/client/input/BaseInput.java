/*
 * Carries the entity class and the Elasticsearch query to run, built through Lombok's generated
 * builder.
 */
package com.dorvilin.elsearch.client.input;

import javax.validation.constraints.NotNull;

import lombok.Builder;
import lombok.Data;
import org.elasticsearch.index.query.QueryBuilder;

/**
 * 基本入参
 */
@Data
@Builder
public class BaseInput {
    @NotNull
    private Class clazz;
    @NotNull
    private QueryBuilder queryBuilder;
}
