/*
 * Converts decimal yuan strings into whole-fen strings for amount fields.
 */
package com.jf.kdbpro.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class BankUtil {
    private BankUtil() {
    }

    /** Yuan to fen: "12.50" gives "1250", "0.015" gives "2" (half up). */
    public static String changeY2F(String yuan) {
        // Surrounding spaces are accepted; non-numeric text throws NumberFormatException.
        return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }
}
