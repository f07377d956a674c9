/*
 * Checks money handling in plain JUnit with no Android runtime: AmountFormatter for display,
 * AmountCalculator for exact sums of text and of doubles, and BankUtil.changeY2F for amounts in
 * fen.
 */
package com.jf.kdbpro.util;

import static org.junit.Assert.assertEquals;

import com.jf.kdbpro.core.util.BankUtil;

import org.junit.Test;

/** Money text: shown with two decimals, summed exactly, sent in fen. */
public class AmountRulesTest {

    @Test
    public void formatAmountRoundsHalfUpToTwoDecimals() {
        assertEquals("12.50", AmountFormatter.formatAmount("12.5"));
        // Halves round up: 0.005 gives 0.01 rather than 0.00.
        assertEquals("0.01", AmountFormatter.formatAmount("0.005"));
        assertEquals("1000.00", AmountFormatter.formatAmount("1000"));
        // Null and blank text both format as zero.
        assertEquals("0.00", AmountFormatter.formatAmount(null));
        assertEquals("0.00", AmountFormatter.formatAmount(" "));
        // Text that is not a number is returned unchanged.
        assertEquals("--", AmountFormatter.formatAmount("--"));
    }

    @Test
    public void sumsAreExactAndMissingAmountsCountAsZero() {
        // 0.1 plus 0.2 must give exactly 0.3, not the double 0.30000000000000004, so the sum is
        // expected to be done in decimal.
        assertEquals("0.3", AmountCalculator.add("0.1", "0.2"));
        assertEquals("5.25", AmountCalculator.add(null, "5.25"));
        // the withdrawal list adds and removes settled amounts one by one
        double total = 0.0;
        total = AmountCalculator.add(total, 0.1);
        total = AmountCalculator.add(total, 0.2);
        // A delta of 0 demands the exact double 0.3, which plain double addition of 0.1 and 0.2
        // does not give.
        assertEquals(0.3, total, 0.0);
        total = AmountCalculator.subtract(total, 0.1);
        assertEquals(0.2, total, 0.0);
        assertEquals(0.0, AmountCalculator.subtract(10.05, 10.05), 0.0);
    }

    @Test
    public void yuanToFen() {
        assertEquals("1250", BankUtil.changeY2F("12.50"));
        // 0.015 yuan is 1.5 fen, which rounds to 2.
        assertEquals("2", BankUtil.changeY2F("0.015"));
        assertEquals("100000", BankUtil.changeY2F("1000"));
    }
}
