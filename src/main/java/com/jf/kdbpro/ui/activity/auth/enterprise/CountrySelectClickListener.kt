/*
 * Click handler that, after a throttle check keyed on the clicked view, opens SelectedAreaActivity
 * for a result with the boolean extra "isCountry" set to true. It passes the activity's
 * requestCodeArea, so EnterPriseRejectAct's result handling can tell this pick apart from others.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.jf.kdbpro.ui.activity.mine.SelectedAreaActivity
import com.jf.kdbpro.util.ViewClickThrottle

class CountrySelectClickListener(
    private val clickedView: View,
    private val throttleMillis: Long,
    private val act: EnterPriseRejectAct
) : View.OnClickListener {
    override fun onClick(it: View?) {
        val now = System.currentTimeMillis()
        // Ignore repeated clicks within the throttle time, except on checkable views
        if ((now - ViewClickThrottle.getLastClickTime(clickedView)) <= throttleMillis && clickedView !is Checkable) return
        // The time is stored only after a click passes, so a burst does not keep the gate shut;
        // e.g. with 500 ms, taps at 1000 and 1400 launch once, and a tap at 1600 launches again.
        ViewClickThrottle.setLastClickTime(clickedView, now)
        val view = clickedView as TextView
        act.startActivityForResult(
            Intent(
                act,
                SelectedAreaActivity::class.java
            ).putExtra("isCountry", true), act.requestCodeArea
        )
    }
}
