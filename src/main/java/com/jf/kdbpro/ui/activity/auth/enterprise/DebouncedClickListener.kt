/*
 * Passes a click on to the activity's onBackPressed only when target is Checkable or more than
 * interval milliseconds have passed since its stored last click time.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.jf.kdbpro.util.ViewClickThrottle

class DebouncedClickListener(
    private val target: View,
    private val interval: Long,
    private val activity: EnterPrisePcInputInfoAct
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastTime = ViewClickThrottle.getLastClickTime(target)

        // With interval 800 and last click at 1000, a click at 1500 (gap 500) is ignored.
        if (currentTime - lastTime > interval || target is Checkable) {
            ViewClickThrottle.setLastClickTime(target, currentTime)
            
            (target as Button).let {
                activity.onBackPressed()
            }
        }
    }

}
