/*
 * Starts an image capture with request code 4. After the per-view click throttle, it writes 4 into
 * the activity's captureRequestCode and calls triggerCapture.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.view.View
import android.widget.Checkable
import com.jf.kdbpro.util.ViewClickThrottle

/**
 * 图片选择点击监听器（图片类型 4）
 */
class LegalPhotoPickClickListener(
    private val target: View,
    private val throttleMillis: Long,
    private val activity: EnterPriseRejectAct
) : View.OnClickListener {
    
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - ViewClickThrottle.getLastClickTime(target) > throttleMillis || target is Checkable) {
            ViewClickThrottle.setLastClickTime(target, now)
        } else {
            return
        }
        
        // The code is handed over only through this activity field, so it must be set before
        // triggerCapture runs.
        activity.captureRequestCode = 4
        activity.triggerCapture()
    }
}
