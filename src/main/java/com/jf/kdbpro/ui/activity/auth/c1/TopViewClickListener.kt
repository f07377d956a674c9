/*
 * Throttled click handler for the top bar that routes to onBackPressed, so it shows the same exit
 * confirmation as the back key. Clicks within minClickInterval ms are dropped unless the view is
 * Checkable.
 */
package com.jf.kdbpro.ui.activity.auth.c1

import android.view.View
import android.widget.Checkable

import com.jf.kdbpro.util.ViewClickThrottle
import com.jf.kdbpro.ui.view.TopView

class TopViewClickListener(target: View, private val minClickInterval: Long, activity: C1AuthRealFaceAct) : View.OnClickListener {

    private val target: View
    private val activity: C1AuthRealFaceAct

    init {
        this.target = target
        this.activity = activity
    }

    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        if (now - ViewClickThrottle.getLastClickTime(target) > minClickInterval || target is Checkable) {
            ViewClickThrottle.setLastClickTime(target, now)
            target as TopView
            activity.onBackPressed()
        }
    }
}
