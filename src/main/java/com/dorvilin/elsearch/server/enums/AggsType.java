/*
 * Aggregation kinds a caller can request, named in lower case.
 */
package com.dorvilin.elsearch.server.enums;

public enum AggsType {
    sum,
    min,
    max,
    count,
    avg,
    ;
}
