/*
 * Lets a click trigger the activity's back action at most once per interval. The action runs only
 * when more than intervalMillis has passed since the time ViewClickThrottle last stored for the
 * view.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.jf.kdbpro.util.ViewClickThrottle

/**
 * 防抖点击监听器，防止快速重复点击
 */
internal class DebouncedBackClick(private val view: View, private val intervalMillis: Long, private val activity: EnterPriseResultStaticAct) : View.OnClickListener {
    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        val lastClickTime = ViewClickThrottle.getLastClickTime(view)
        // Checkable views skip the interval test. For example, with 800 ms, a click 700 ms after
        // the last accepted click is dropped.
        if ((now - lastClickTime) > intervalMillis || view is Checkable) {
            ViewClickThrottle.setLastClickTime(view, now)
            (view as Button).let {
                activity.onBackPressed()
            }
        }
    }

}
