/*
 * Click handler for one photo slot: after the throttle check, it sets the activity's
 * captureRequestCode to 11 and then calls triggerCapture. UploadResultObserver shows the uploaded
 * bitmap for code 11 in the inopenxuke image.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.jf.kdbpro.util.ViewClickThrottle

class PickPhoto11ClickListener(
    private val clickedView: View,
    private val throttleMillis: Long,
    private val act: EnterPriseRejectAct
) : View.OnClickListener {
    override fun onClick(it: View?) {
        val now = System.currentTimeMillis()
        // Ignore repeated clicks within the throttle time, except on checkable views
        if ((now - ViewClickThrottle.getLastClickTime(clickedView)) <= throttleMillis && clickedView !is Checkable) return
        ViewClickThrottle.setLastClickTime(clickedView, now)
        val view = clickedView as ImageView
        // Set before triggerCapture, so the capture started next is tagged 11.
        act.captureRequestCode = 11
        act.triggerCapture()
    }
}
