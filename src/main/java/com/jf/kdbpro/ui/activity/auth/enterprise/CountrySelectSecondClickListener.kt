/*
 * After the per-view click throttle, starts SelectedAreaActivity with isCountry true. The picked
 * area returns to the activity through onActivityResult with requestCodeBank.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.jf.kdbpro.ui.activity.mine.SelectedAreaActivity
import com.jf.kdbpro.util.ViewClickThrottle

/**
 * 国家地区选择点击监听器
 */
class CountrySelectSecondClickListener(
    private val target: View,
    private val throttleMillis: Long,
    private val activity: EnterPriseRejectAct
) : View.OnClickListener {
    
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // Only an accepted click updates the stored time, so a burst of taps opens the screen once
        // per throttleMillis window; Checkable targets always pass.
        if (now - ViewClickThrottle.getLastClickTime(target) > throttleMillis || target is Checkable) {
            ViewClickThrottle.setLastClickTime(target, now)
        } else {
            return
        }
        
        activity.startActivityForResult(
            Intent(activity, SelectedAreaActivity::class.java).putExtra("isCountry", true),
            activity.requestCodeBank
        )
    }
}
