/*
 * Highlight tags and field names; fields are only added through field(), which returns this so
 * calls can chain.
 */
package com.dorvilin.elsearch.server.repository;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 高亮
 */
@Getter
public class HighLight {
    @Setter
    private String preTag;
    @Setter
    private String postTag;
    private List<String> highLightList = new ArrayList<>();

    /**
     * 添加高亮字段
     */
    public HighLight field(String fieldValue) {
        highLightList.add(fieldValue);
        return this;
    }
}
