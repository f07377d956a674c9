/*
 * Click handler for the settle tab of EnterPriseRejectAct. After a throttle check, it calls
 * triggerFillNet and fills settlement fields from the activity's stored names. It then shows the
 * settle page by setting all three titles, underlines and blocks. Every lookup goes through
 * blockSettle first, so ids such as name and name_open are resolved inside the settle block, not
 * elsewhere in the layout.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.jf.kdbpro.R
import com.jf.kdbpro.util.ViewClickThrottle

class SettleTabClickListener(
    private val clickedView: View,
    private val throttleMillis: Long,
    private val act: EnterPriseRejectAct
) : View.OnClickListener {
    override fun onClick(it: View?) {
        val now = System.currentTimeMillis()
        // Ignore repeated clicks within the throttle time, except on checkable views
        if ((now - ViewClickThrottle.getLastClickTime(clickedView)) <= throttleMillis && clickedView !is Checkable) return
        ViewClickThrottle.setLastClickTime(clickedView, now)
        // clickedView must be a TextView, or this cast throws ClassCastException before anything
        // is filled.
        val view = clickedView as TextView
        // Runs before the fields below are written, so these copies happen after whatever the fill
        // call sets.
        act.triggerFillNet()
        // On each visit, the account-opening name field is overwritten with act.businessName, so
        // edits to it do not survive switching back to this tab.
        act.findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).findViewById<TextView>(R.id.name_open)
            .setText(act.businessName)
        // The bank account name is filled only when both the legal and the self radio buttons
        // report checked; in every other case the name field keeps its current text.
        if (act.findViewById<View>(R.id.blockSettle)
                .findViewById<RadioButton>(R.id.legal).isChecked
            && act.findViewById<View>(R.id.blockSettle)
                .findViewById<RadioButton>(R.id.self).isChecked
        ) {
            // Copies act.legalName into the bank item's editable name field.
            act.findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank)
                .findViewById<EditText>(R.id.name)
                .setText(act.legalName)
        }
        // The colour constants match the other tab handlers: R.color.tab_active marks the active tab and
        // R.color.text_dark the inactive ones.
        act.findViewById<TextView>(R.id.tvInfo).setTextColor(act.resources.getColor(R.color.text_dark, null))
        act.findViewById<TextView>(R.id.tvSettle).setTextColor(act.resources.getColor(R.color.tab_active, null))
        act.findViewById<TextView>(R.id.tvQualification).setTextColor(act.resources.getColor(R.color.text_dark, null))
        // Only ivLineSettle and blockSettle stay visible; the other underlines and blocks are
        // GONE.
        act.findViewById<View>(R.id.ivLineinfo).visibility = View.GONE
        act.findViewById<View>(R.id.ivLineSettle).visibility = View.VISIBLE
        act.findViewById<View>(R.id.ivLineQualification).visibility = View.GONE
        act.findViewById<View>(R.id.blockInfo).visibility = View.GONE
        act.findViewById<View>(R.id.blockSettle).visibility = View.VISIBLE
        act.findViewById<View>(R.id.blockQualification).visibility = View.GONE

    }
}
