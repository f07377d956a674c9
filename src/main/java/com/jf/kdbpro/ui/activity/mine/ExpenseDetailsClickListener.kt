/*
 * Back-button listener that finishes ExpenseDetailsActivity but ignores repeat taps: the last
 * accepted click time for the target view is kept in ViewClickThrottle, so with interval 800 a tap
 * 500 ms after the last one does nothing.
 */
package com.jf.kdbpro.ui.activity.mine

import android.view.View
import android.widget.Checkable

import com.jf.kdbpro.util.ViewClickThrottle

class ExpenseDetailsClickListener(private val target: View, private val interval: Long, private val activity: ExpenseDetailsActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val currentClickTime = System.currentTimeMillis()
        // Ignore repeated clicks within the interval; checkable views always pass
        if (currentClickTime - ViewClickThrottle.getLastClickTime(target) > interval || target is Checkable) {
            ViewClickThrottle.setLastClickTime(target, currentClickTime)
            activity.finish()
        }
    }
}
