package com.jf.kdbpro.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Money amounts (yuan) as text. */
public final class AmountFormatter {
    private AmountFormatter() {
    }

    /** "12.5" gives "12.50", "3" gives "3.00" (half up); null or blank gives "0.00"; text that is no number is kept. */
    public static String formatAmount(String amount) {
        if (amount == null || amount.trim().isEmpty()) {
            return "0.00";
        }
        try {
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }
}
