/*
 * Wraps the power service: the constructor builds one wake lock, lightScreen briefly acquires and
 * releases it, and isScreenOn reports whether the device is interactive.
 */
package com.jf.kdbpro.ui.activity.bleawake;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class WakeLockHelper {
    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;

    @SuppressLint("InvalidWakeLockTag")
    public WakeLockHelper(Context context) {
        this.powerManager = (PowerManager) context.getSystemService("power");
        this.wakeLock = this.powerManager.newWakeLock(268435462, "WakeAndLock");
    }

    public boolean isScreenOn() {
        return this.powerManager.isInteractive();
    }

    public void lightScreen() {
        // Acquires with a 1000 ms timeout, then releases at once on the next line.
        this.wakeLock.acquire(1000L);
        this.wakeLock.release();
        Log.i("cxq", "screenOn");
    }
}
