package com.jf.kdbpro.util;

import java.math.BigDecimal;

/** Exact sums of money amounts given as text (null or blank counts as 0). */
public final class AmountCalculator {
    private AmountCalculator() {
    }

    public static String add(String a, String b) {
        return toDecimal(a).add(toDecimal(b)).toPlainString();
    }

    public static String subtract(String a, String b) {
        return toDecimal(a).subtract(toDecimal(b)).toPlainString();
    }

    private static BigDecimal toDecimal(String s) {
        return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
    }
}
