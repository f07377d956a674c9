/*
 * Throttles clicks on target, recording each accepted click's time in ViewClickThrottle and
 * passing accepted clicks to the activity's validateAndScan.
 */
package com.jf.kdbpro.ui.activity.receivablespay

import android.view.View
import android.widget.Button
import android.widget.Checkable

import com.jf.kdbpro.util.ViewClickThrottle

class DebouncedClickListener(
    private val target: View,
    private val throttleMillis: Long,
    private val activity: ReceivablesInputMoneyActivity,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        val last = ViewClickThrottle.getLastClickTime(target)
        // With throttleMillis 800, a click 500 ms after the last accepted one is dropped;
        // Checkable views always pass.
        if (now - last > throttleMillis || target is Checkable) {
            ViewClickThrottle.setLastClickTime(target, now)
            (target as Button).apply {
                activity.validateAndScan()
            }
        }
    }
}
