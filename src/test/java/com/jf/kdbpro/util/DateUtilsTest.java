/*
 * Checks DateUtils in plain JUnit: day counts between two dates given as text, adding days, strict
 * parsing, month lengths and the hour-gap test. Each call takes its pattern as an argument, so the
 * same rules serve both the dashed and the compact date forms.
 */
package com.jf.kdbpro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The date rules of the record screens: ranges in days, the 180-day window, month ends. */
public class DateUtilsTest {

    @Test
    public void daysBetweenCountsCalendarDaysAndIsNegativeWhenReversed() {
        // The result is the first date minus the second. 2024 is a leap year, so Feb 29 to Mar 1
        // is one day and a full year from 2024-01-01 is 366 days.
        assertEquals(1, DateUtils.daysBetween("2024-03-01", "2024-02-29", "yyyy-MM-dd"));
        assertEquals(366, DateUtils.daysBetween("2025-01-01", "2024-01-01", "yyyy-MM-dd"));
        assertEquals(-2, DateUtils.daysBetween("2024-01-01", "2024-01-03", "yyyy-MM-dd"));
        assertEquals(0, DateUtils.daysBetween("2024-05-05", "2024-05-05", "yyyy-MM-dd"));
    }

    @Test
    public void addDaysCrossesMonthAndYearEnds() {
        assertEquals("20240201", DateUtils.addDays("20240131", 1, "yyyyMMdd"));
        // From 2024-01-01, 31+29+31+30+31 = 152 days reach June 1, and the remaining 27 of the 179
        // give June 28.
        assertEquals("20240628", DateUtils.addDays("20240101", 179, "yyyyMMdd"));
        assertEquals("20250101", DateUtils.addDays("20241231", 1, "yyyyMMdd"));
    }

    @Test
    public void textThatDoesNotFitThePatternIsNotADate() {
        // Month 13 is refused rather than rolled into the next year, so parsing is strict, and a
        // failed parse gives 0.
        assertEquals(0L, DateUtils.parseToMillis("2024-13-01", "yyyy-MM-dd"));
        // Compact text does not fit the dashed pattern, so it also gives 0.
        assertEquals(0L, DateUtils.parseToMillis("20240101", "yyyy-MM-dd"));
        // Text that does not parse in the source pattern comes back unchanged.
        assertEquals("2024/01/01", DateUtils.convertDateFormat("2024/01/01", "yyyyMMdd", "yyyy-MM-dd"));
        assertEquals("2024-01-31", DateUtils.convertDateFormat("20240131", "yyyyMMdd", "yyyy-MM-dd"));
    }

    @Test
    public void monthLengths() {
        assertEquals(29, DateUtils.getMaxDayOfMonth(2024, 2));
        assertEquals(28, DateUtils.getMaxDayOfMonth(2023, 2));
        assertEquals(31, DateUtils.getMaxDayOfMonth(2024, 12));
        assertEquals(30, DateUtils.getMaxDayOfMonth(2024, 4));
    }

    @Test
    public void gapMustExceedTheHours() {
        long hour = 60L * 60 * 1000;
        // The gap is the first time minus the second. Exactly 12 hours is not over 12; one
        // millisecond more is.
        assertFalse(DateUtils.isGapOverHours(12 * hour, 0, 12));
        assertTrue(DateUtils.isGapOverHours(12 * hour + 1, 0, 12));
    }
}
