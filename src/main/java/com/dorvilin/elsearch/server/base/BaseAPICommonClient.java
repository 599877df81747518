package com.dorvilin.elsearch.server.base;

import com.dorvilin.elsearch.server.utils.MetaData;
import com.dorvilin.elsearch.server.utils.ObjectsUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * API 客户端公共基类
 */
public abstract class BaseAPICommonClient<T, M> {
    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Logs the request that is sent when the document class asks for it with printLog.
     */
    protected void printLog(MetaData metaData, Object request) {
        if (metaData.isPrintLog()) {
            log.info("{}", request);
        }
    }

    /**
     * The given index names, or the class's search index names when none are given.
     */
    protected String[] indexNames(MetaData metaData, String... indexs) {
        return ObjectsUtils.isEmpty(indexs) ? metaData.getSearchIndexNames() : indexs;
    }
}
