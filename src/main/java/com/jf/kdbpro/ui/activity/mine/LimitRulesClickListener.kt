/*
 * Click listener for the next button in LimitRulesAct that opens AddUndersignCardLimitActivity. It
 * drops taps that come within interval milliseconds of the last accepted one, unless the target is
 * Checkable. The last accepted time is stored for each view in ViewClickThrottle.
 */
package com.jf.kdbpro.ui.activity.mine

import android.view.View
import android.widget.Checkable

import com.jf.kdbpro.util.ViewClickThrottle
import com.jf.kdbpro.ui.activity.homepage.AddUndersignCardLimitActivity

class LimitRulesClickListener(private val target: View, private val interval: Long, private val activity: LimitRulesAct) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()

        // Ignore repeated clicks within the interval; checkable views always pass
        if (currentClickTime - ViewClickThrottle.getLastClickTime(target) > interval || target is Checkable) {
            ViewClickThrottle.setLastClickTime(target, currentClickTime)
            activity.navigateTo(AddUndersignCardLimitActivity::class.java)
        }
    }
}
