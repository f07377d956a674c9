/*
 * Thin wrappers over android.util.Log: debug lines use the caller's tag, errors the fixed TAG, and
 * String.valueOf logs a null message as "null".
 */
package com.jf.kdbpro.util;

import android.util.Log;

/** Debug logging of the network layer. */
public final class DebugLog {
    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
