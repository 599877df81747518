package com.dorvilin.elsearch.server.utils;

/**
 * 常量
 */
public class Constant {
    //默认高亮前缀
    public static final String HIGH_TEMPLAT_PRE_TAG = "<span style='color:red'>";
    //默认高亮后缀
    public static final String HIGH_TEMPLAT_POST_TAG = "</span>";
    //分批量操作每批的条数
    public static final int BULK_COUNT = 1000;
}
