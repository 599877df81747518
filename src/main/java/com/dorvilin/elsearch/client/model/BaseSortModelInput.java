/*
 * Holds the list of field sort conditions that subclasses pass up through the constructor; no
 * setter is generated.
 */
package com.dorvilin.elsearch.client.model;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;

/**
 * 基本的排序入参
 */
@Getter
public class BaseSortModelInput implements Serializable{
    private List<SortInput> sortInputs;

    public BaseSortModelInput(List<SortInput> sortInputs) {
        this.sortInputs = sortInputs;
    }
}
