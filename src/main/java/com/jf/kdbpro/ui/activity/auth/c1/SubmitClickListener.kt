/*
 * Throttled submit handler using the same interval check as the other listeners. It runs
 * validateInput first and only then shows loading and calls submitAuthentication, so nothing is
 * sent until an image upload has succeeded.
 */
package com.jf.kdbpro.ui.activity.auth.c1

import android.view.View
import android.widget.Button
import android.widget.Checkable

import com.jf.kdbpro.util.ViewClickThrottle

class SubmitClickListener(target: View, private val minClickInterval: Long, activity: C1AuthRealFaceAct) : View.OnClickListener {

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
            target as Button
            if (activity.validateInput()) {
                activity.showLoading()
                activity.submitAuthentication()
            }
        }
    }
}
