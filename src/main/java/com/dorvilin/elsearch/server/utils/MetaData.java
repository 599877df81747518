/*
 * Index settings of one entity class as IndexTools.getIndexType builds them, with indextype always
 * _doc.
 */
package com.dorvilin.elsearch.server.utils;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 索引元数据 (取自 @ESSearchMetaData)
 */
@Getter
@AllArgsConstructor
public class MetaData {
    private String indexname;
    private String indextype;
    private String[] searchIndexNames;
    private int number_of_shards;
    private int number_of_replicas;
    private boolean printLog;
}
