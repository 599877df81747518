/*
 * Field kinds usable in index mappings, each constant named with a _type suffix.
 */
package com.dorvilin.elsearch.server.enums;

public enum DataType {
    keyword_type,
    text_type,
    byte_type,
    short_type,
    integer_type,
    long_type,
    float_type,
    double_type,
    boolean_type,
    date_type,
    nested_type,
    geo_point_type,
    bigdecimal_type,
    ;
}
