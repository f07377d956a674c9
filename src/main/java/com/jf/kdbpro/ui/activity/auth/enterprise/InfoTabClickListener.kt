/*
 * Click handler for the info tab of EnterPriseRejectAct. After a throttle check, it calls
 * fillSettlementInfo and then switches the three-tab header and the content to the info page. Each
 * tab handler sets all nine views (three titles, three underlines, three blocks), so only one tab
 * looks active whatever state came before.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.jf.kdbpro.R
import com.jf.kdbpro.util.ViewClickThrottle

class InfoTabClickListener(
    private val clickedView: View,
    private val throttleMillis: Long,
    private val act: EnterPriseRejectAct
) : View.OnClickListener {
    override fun onClick(it: View?) {
        val now = System.currentTimeMillis()
        // Ignore repeated clicks within the throttle time, except on checkable views
        if ((now - ViewClickThrottle.getLastClickTime(clickedView)) <= throttleMillis && clickedView !is Checkable) return
        ViewClickThrottle.setLastClickTime(clickedView, now)
        // The cast requires clickedView to be a TextView; any other view type throws
        // ClassCastException before any tab state changes.
        val view = clickedView as TextView
        // Runs before the views switch; unlike the qualification and settle handlers, this tab
        // does not call triggerFillNet.
        act.fillSettlementInfo()
        act.findViewById<TextView>(R.id.tvInfo).setTextColor(act.resources.getColor(R.color.tab_active, null))
        act.findViewById<TextView>(R.id.tvSettle).setTextColor(act.resources.getColor(R.color.text_dark, null))
        act.findViewById<TextView>(R.id.tvQualification).setTextColor(act.resources.getColor(R.color.text_dark, null))
        // Only the info underline and block stay visible; the other two of each are GONE, so they
        // also take no layout space.
        act.findViewById<View>(R.id.ivLineinfo).visibility = View.VISIBLE
        act.findViewById<View>(R.id.ivLineSettle).visibility = View.GONE
        act.findViewById<View>(R.id.ivLineQualification).visibility = View.GONE
        act.findViewById<View>(R.id.blockInfo).visibility = View.VISIBLE
        act.findViewById<View>(R.id.blockSettle).visibility = View.GONE
        act.findViewById<View>(R.id.blockQualification).visibility = View.GONE

    }
}
