package com.jf.kdbpro.util;

import java.math.BigDecimal;

/** Exact sums of money amounts (no binary rounding: 0.1 + 0.2 gives 0.3). */
public final class AmountCalculator {
    private AmountCalculator() {
    }

    /** Amounts given as text; null or blank counts as 0. */
    public static String add(String a, String b) {
        // Throws NumberFormatException for text that is not a number. toPlainString never uses
        // exponent form, so "1E+3" plus "0" gives "1000".
        return toDecimal(a).add(toDecimal(b)).toPlainString();
    }

    public static double add(double a, double b) {
        // valueOf goes through the double's shortest decimal text, so 0.1 is summed as 0.1, not as
        // its binary expansion.
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double subtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    private static BigDecimal toDecimal(String s) {
        return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
    }
}
