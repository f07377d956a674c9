/*
 * Submits the form. After the per-view click throttle, it asks the activity to validate the input,
 * and only when isInputValid passes does it call triggerFetchToken.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.view.View
import android.widget.Checkable
import com.jf.kdbpro.util.ViewClickThrottle

/**
 * 提交按钮点击监听器，校验通过后提交
 */
class SubmitClickListener(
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
        
        // On failed validation the throttle time has already been recorded, so a quick retry
        // within throttleMillis is ignored and no token is fetched.
        if (activity.isInputValid() == false) return
        activity.triggerFetchToken()
    }
}
