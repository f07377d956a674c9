/*
 * Same throttled back action as DebouncedBackClick: a click calls onBackPressed only when more
 * than intervalMillis has passed since the last click time stored for the view.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.jf.kdbpro.util.ViewClickThrottle

internal class DebouncedBackClickAlt(private val view: View, private val intervalMillis: Long, private val activity: EnterPriseResultStaticAct) : View.OnClickListener {
    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        val lastClickTime = ViewClickThrottle.getLastClickTime(view)
        // The time check is bypassed for Checkable views. With an 800 ms interval, a click 900 ms
        // after the last accepted one passes.
        if ((now - lastClickTime) > intervalMillis || view is Checkable) {
            ViewClickThrottle.setLastClickTime(view, now)
            (view as Button).let {
                activity.onBackPressed()
            }
        }
    }

}
