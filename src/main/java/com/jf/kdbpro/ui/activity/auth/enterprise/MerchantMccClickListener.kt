/*
 * Click handler that, after a throttle check keyed on the clicked view, opens MerchantMccActivity
 * for a result under the activity's requestCodeMcc. That code lets EnterPriseRejectAct route the
 * returned selection.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.jf.kdbpro.ui.activity.MerchantMccActivity
import com.jf.kdbpro.util.ViewClickThrottle

class MerchantMccClickListener(
    private val clickedView: View,
    private val throttleMillis: Long,
    private val act: EnterPriseRejectAct
) : View.OnClickListener {
    override fun onClick(it: View?) {
        val now = System.currentTimeMillis()
        // Ignore repeated clicks within the throttle time, except on checkable views
        if ((now - ViewClickThrottle.getLastClickTime(clickedView)) <= throttleMillis && clickedView !is Checkable) return
        ViewClickThrottle.setLastClickTime(clickedView, now)
        // clickedView must be a TextView, or this cast throws ClassCastException and the screen is
        // not opened.
        val view = clickedView as TextView
        act.startActivityForResult(
            Intent(act, MerchantMccActivity::class.java), act.requestCodeMcc
        )
    }
}
