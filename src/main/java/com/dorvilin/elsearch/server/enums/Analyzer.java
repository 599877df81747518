/*
 * Analyzer names as spelled in Elasticsearch, including two IK plugin modes.
 */
package com.dorvilin.elsearch.server.enums;

public enum Analyzer {
    standard,
    simple,
    whitespace,
    stop,
    keyword,
    pattern,
    fingerprint,
    english,
    ik_smart,
    ik_max_word,
    ;
}
