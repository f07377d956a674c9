/*
 * Throttled click handler for the image area. A click passes when more than minClickInterval ms
 * have passed since the view's last recorded click, and always for Checkable views. In liveness
 * mode it starts the permission chain. Otherwise it sets captureRequestCode to 6 and opens the
 * camera.
 */
package com.jf.kdbpro.ui.activity.auth.c1

import android.view.View
import android.widget.Checkable
import android.widget.ImageView

import com.jf.kdbpro.util.ViewClickThrottle

class ImageClickListener(target: View, private val minClickInterval: Long, activity: C1AuthRealFaceAct) : View.OnClickListener {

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
            target as ImageView
            if (activity.isAllowComparison) {
                activity.checkCameraPermission()
            } else {
                activity.captureRequestCode = 6
                activity.startCapture()
            }
        }
    }
}
