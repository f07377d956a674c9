package com.jf.kdbpro.util;

import java.security.SecureRandom;

/** String helpers shared by the screens. */
public final class StringUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** A new six-digit trace number (system trace audit number) for a transaction request. */
    public static String generateTraceNo() {
        // nextInt gives 0 to 999999, and %06d pads, so 42 becomes "000042". Numbers can repeat
        // across calls.
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    /** "20240131" + "093005" gives "2024-01-31 09:30:05"; parts that do not fit are shown as given. */
    public static String formatDateTime(String date, String time) {
        String d = date == null ? "" : date;
        String t = time == null ? "" : time;
        if (d.length() == 8) {
            d = d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6);
        }
        if (t.length() == 6) {
            t = t.substring(0, 2) + ":" + t.substring(2, 4) + ":" + t.substring(4);
        }
        // trim removes the joining space when one part is missing: (null, "093005") gives
        // "09:30:05".
        return (d + " " + t).trim();
    }

    /** A file name ending that differs per call, e.g. "_1700000000000.jpg". */
    public static String fileNameSuffix() {
        // Two calls in the same millisecond give the same suffix.
        return "_" + System.currentTimeMillis() + ".jpg";
    }
}
