package com.jf.kdbpro.util;

import android.os.SystemClock;

/** Drops a repeated tap on the same view that comes too soon after the last accepted one. */
public final class ClickUtils {
    private static final long INTERVAL = 800;
    private static int lastViewId;
    private static long lastClickTime;

    private ClickUtils() {
    }

    /** True when this is a repeat on the same view within 800 ms (the tap is to be dropped). */
    public static synchronized boolean isFastClick(int viewId) {
        // elapsedRealtime does not jump when the user changes the wall clock.
        long now = SystemClock.elapsedRealtime();
        boolean fast = viewId == lastViewId && now - lastClickTime < INTERVAL;
        // Only accepted taps reset the window, so steady fast tapping keeps being dropped until
        // 800 ms pass.
        if (!fast) {
            lastViewId = viewId;
            lastClickTime = now;
        }
        return fast;
    }
}
