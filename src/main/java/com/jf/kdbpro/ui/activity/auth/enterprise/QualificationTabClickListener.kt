/*
 * Click handler for the qualification tab of EnterPriseRejectAct. After a throttle check, it calls
 * triggerFillNet and fillSettlementInfo, in that order. It then sets all three tab titles,
 * underlines and content blocks, so the qualification page is the only one shown. This block holds
 * the image slots that UploadResultObserver fills after a photo upload.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.jf.kdbpro.R
import com.jf.kdbpro.util.ViewClickThrottle

class QualificationTabClickListener(
    private val clickedView: View,
    private val throttleMillis: Long,
    private val act: EnterPriseRejectAct
) : View.OnClickListener {
    override fun onClick(it: View?) {
        val now = System.currentTimeMillis()
        // Ignore repeated clicks within the throttle time, except on checkable views
        if ((now - ViewClickThrottle.getLastClickTime(clickedView)) <= throttleMillis && clickedView !is Checkable) return
        ViewClickThrottle.setLastClickTime(clickedView, now)
        // clickedView must be a TextView; otherwise the cast throws ClassCastException and neither
        // fill call nor the tab switch happens.
        val view = clickedView as TextView
        // Both activity calls run before any view changes, so the page is prepared by the time it
        // becomes visible.
        act.triggerFillNet()
        act.fillSettlementInfo()
        act.findViewById<TextView>(R.id.tvInfo).setTextColor(act.resources.getColor(R.color.text_dark, null))
        act.findViewById<TextView>(R.id.tvSettle).setTextColor(act.resources.getColor(R.color.text_dark, null))
        // Only the qualification title gets the active colour R.color.tab_active; the other two go back to
        // R.color.text_dark.
        act.findViewById<TextView>(R.id.tvQualification).setTextColor(act.resources.getColor(R.color.tab_active, null))
        // Underlines follow the titles: only ivLineQualification is VISIBLE, and the other two are
        // GONE.
        act.findViewById<View>(R.id.ivLineinfo).visibility = View.GONE
        act.findViewById<View>(R.id.ivLineSettle).visibility = View.GONE
        act.findViewById<View>(R.id.ivLineQualification).visibility = View.VISIBLE
        // Hiding the other blocks with GONE removes them from layout, so the qualification block
        // takes the full content area.
        act.findViewById<View>(R.id.blockInfo).visibility = View.GONE
        act.findViewById<View>(R.id.blockSettle).visibility = View.GONE
        act.findViewById<View>(R.id.blockQualification).visibility = View.VISIBLE
    }
}
