package com.jf.kdbpro.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates as text in a given pattern, in the device's time zone. */
public final class DateUtils {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final long HOUR = 60L * 60 * 1000;

    private DateUtils() {
    }

    private static SimpleDateFormat format(String pattern) {
        // Not lenient, so "20240230" fails to parse, giving 0 or the input back, instead of
        // rolling over to March 1.
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setLenient(false);
        return f;
    }

    /** Milliseconds of the date's start; 0 when the text does not match the pattern. */
    public static long parseToMillis(String date, String pattern) {
        try {
            // A fresh SimpleDateFormat per call, since one instance is not safe to share across
            // threads.
            return format(pattern).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0L;
        }
    }

    public static String formatNow(String pattern) {
        return formatTime(System.currentTimeMillis(), pattern);
    }

    public static String formatTime(long millis, String pattern) {
        return format(pattern).format(new Date(millis));
    }

    /** "20240131" plus 1 day in "yyyyMMdd" gives "20240201". */
    public static String addDays(String date, int days, String pattern) {
        Calendar c = Calendar.getInstance();
        // An unparsable date gives millis 0, so the result counts from the epoch date.
        c.setTimeInMillis(parseToMillis(date, pattern));
        c.add(Calendar.DAY_OF_MONTH, days);
        return formatTime(c.getTimeInMillis(), pattern);
    }

    public static String convertDateFormat(String date, String fromPattern, String toPattern) {
        try {
            return format(toPattern).format(format(fromPattern).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    /** Whole calendar days from start to end (negative when end is earlier). */
    public static long daysBetween(String end, String start, String pattern) {
        Calendar e = Calendar.getInstance();
        e.setTimeInMillis(parseToMillis(end, pattern));
        Calendar s = Calendar.getInstance();
        s.setTimeInMillis(parseToMillis(start, pattern));
        // the zone offsets keep a daylight-saving day from counting short
        long endMs = e.getTimeInMillis() + e.get(Calendar.ZONE_OFFSET) + e.get(Calendar.DST_OFFSET);
        long startMs = s.getTimeInMillis() + s.get(Calendar.ZONE_OFFSET) + s.get(Calendar.DST_OFFSET);
        // For example, "20240301" minus "20240228" in "yyyyMMdd" gives 2 in a leap year. Integer
        // division drops partial days.
        return endMs / DAY - startMs / DAY;
    }

    /** Days in the month; month is 1 to 12. */
    public static int getMaxDayOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // Clears the current time fields so they cannot push the date. For example, 2024 and month
        // 2 give 29.
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** True when more than the given hours lie between last and now. */
    public static boolean isGapOverHours(long now, long last, int hours) {
        // HOUR is long, so hours * HOUR is computed in long and cannot overflow int.
        return now - last > hours * HOUR;
    }
}
