/*
 * Starts a capture for the donor ID front image. After the click throttle, it stores 23 in the
 * activity's captureRequestCode and then calls triggerCapture.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.view.View
import android.widget.Checkable
import com.jf.kdbpro.util.ViewClickThrottle

/**
 * 结算账户信息 - 委托人身份证正面 - 图片选择监听器
 */
class DonorFrontPhotoPickClickListener(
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
        
        // triggerCapture takes no argument, so this field must hold 23 before the call.
        activity.captureRequestCode = 23
        activity.triggerCapture()
    }
}
