/*
 * Holds one year, month and day value with value equality and a fixed zero-padded text form.
 */
package com.jf.kdbpro.ui.view.TimeView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

/**
 * One calendar day; the month runs 1 to 12. toString() gives "yyyy-MM-dd", which callers parse.
 */
public class CalendarDay implements Serializable {
    private final int year;
    private final int month;
    private final int day;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDay today() {
        return from(Calendar.getInstance());
    }

    static CalendarDay from(Calendar calendar) {
        // Calendar.MONTH counts from 0, so 1 is added to get the 1 to 12 month kept here.
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && ((CalendarDay) o).year == year
                && ((CalendarDay) o).month == month && ((CalendarDay) o).day == day;
    }

    @Override
    public int hashCode() {
        // Packs the three fields into decimal digits. Year 7, month 3, day 5 gives (700 + 3) * 100
        // + 5 = 70305, so equal days always give equal hashes.
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
