package com.jf.kdbpro.util;

/** The logger of release builds: it writes nothing (push payloads and decrypted replies stay off the log). */
public final class EmptyLogger {
    private EmptyLogger() {
    }

    /**
     * Both arguments are ignored, so null is fine for either.
     */
    public static void logError(String tag, String msg) {
    }
}
