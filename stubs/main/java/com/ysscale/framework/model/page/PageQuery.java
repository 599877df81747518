package com.ysscale.framework.model.page;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Stand-in for the paging input of an outside framework that no registry serves: only the page
 * number (1 or less is the first page) and the page size that this library reads.
 */
@Getter
@AllArgsConstructor
public class PageQuery {
    private int page;
    private int limit;
}
