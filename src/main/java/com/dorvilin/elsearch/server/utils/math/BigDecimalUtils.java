/*
 * Fluent BigDecimal comparison, read as is(a).lt(b).
 */
package com.dorvilin.elsearch.server.utils.math;

import java.math.BigDecimal;

/**
 * BigDecimal 比较
 */
public class BigDecimalUtils {
    private final BigDecimal value;

    private BigDecimalUtils(BigDecimal value) {
        this.value = value;
    }

    public static BigDecimalUtils is(BigDecimal value) {
        return new BigDecimalUtils(value);
    }

    //小于
    public boolean lt(BigDecimal other) {
        // compareTo ignores scale, so 1.0 is not less than 1.00; a null operand throws
        // NullPointerException.
        return value.compareTo(other) < 0;
    }
}
