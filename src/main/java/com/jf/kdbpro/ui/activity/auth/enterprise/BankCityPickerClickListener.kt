/*
 * Opens bank selection for the settlement card only once a region is known. A click must pass a
 * per-view throttle, then the activity's selectedProvince and selectedCity and the shown area name
 * are checked, and finally SelectedBankActivity is started with both region objects. Its result
 * returns to the activity under requestCodeBank.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.jf.kdbpro.R
import com.jf.kdbpro.ui.activity.mine.SelectedBankActivity
import com.jf.kdbpro.util.ViewClickThrottle

/**
 * 银行选择点击监听器 - 结算银行卡
 */
class BankCityPickerClickListener(
    private val target: View,
    private val throttleMillis: Long,
    private val activity: EnterPriseRejectAct
) : View.OnClickListener {
    
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // A click passes if more than throttleMillis has elapsed since the last accepted click, or
        // always for a Checkable. For example, with 500 ms and a last click at 1000, a click at
        // 1400 is dropped and 1000 stays stored.
        if (now - ViewClickThrottle.getLastClickTime(target) > throttleMillis || target is Checkable) {
            ViewClickThrottle.setLastClickTime(target, now)
        } else {
            return
        }
        
        // The throttle time is already recorded here, so a retry within throttleMillis after this
        // toast is ignored.
        if (activity.selectedProvince == null || activity.selectedCity == null) {
            activity.showToast("请先选择省市区")
            return
        }
        val cityBlock = activity.findViewById<View>(R.id.blockSettle)
        val bankItemBlock = cityBlock.findViewById<View>(R.id.itemblockBank)
        val areaNameTextView = bankItemBlock.findViewById<TextView>(R.id.area_name)
        // A blank area label is rejected with the same toast even when both region objects are
        // set.
        if (areaNameTextView.text.toString().isBlank()) {
            activity.showToast("请先选择省市区")
            return
        }
        // SelectedBankActivity receives the city and province under these keys.
        val bundle = Bundle().also {
            it.putSerializable("merchantCityBank", activity.selectedCity)
            it.putSerializable("merchantProvinceBank", activity.selectedProvince)
        }
        activity.startActivityForResult(
            Intent(activity, SelectedBankActivity::class.java).putExtras(bundle),
            activity.requestCodeBank
        )
    }
}
