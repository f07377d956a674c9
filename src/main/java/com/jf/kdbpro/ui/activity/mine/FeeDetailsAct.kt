/*
 * Shows the merchant's fee details through data binding. onCreate binds the layout first and then
 * starts two separate requests. The fee reply is handed to the binding, and the second reply only
 * shows or hides one text view.
 */
package com.jf.kdbpro.ui.activity.mine

import android.os.Bundle
import android.view.View

import androidx.databinding.DataBindingUtil

import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.MerchantFeeBean
import com.jf.kdbpro.common.bean.MerchantICfreeBean
import com.jf.kdbpro.databinding.ActivityFeeDetailsBinding
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks

import kotlinx.android.synthetic.main.activity_fee_details.*

class FeeDetailsAct: BaseActivity() {
    private var binding: ActivityFeeDetailsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fee_details)
        loadAccountFee()
        loadArriveTwoFeeTime()
    }
    private fun loadAccountFee(){
        enqueueRequest(
            NetWorks.accfee(null,object :CommDataObserver<MerchantFeeBean>(this){
                override fun onSuccess(bean: MerchantFeeBean?) {
                    // The binding is read through currentBinding, so the safe call skips the
                    // update if it is null.
                    currentBinding()?.setMerchantFee(bean)
                }
            })
        )
    }

    private fun loadArriveTwoFeeTime(){
        enqueueRequest(
            NetWorks.queryIsArriveTwoFeeTime(null,object : CommDataObserver<MerchantICfreeBean>(this@FeeDetailsAct){
                override fun onSuccess(bean: MerchantICfreeBean?) {
                    // Hidden only when the flag is exactly 1; a null bean or any other value
                    // leaves the text visible.
                    textView13.visibility = if(bean?.isArriveTwoFeeTime == 1) View.GONE else View.VISIBLE
                }
            })
        )
    }
    fun currentBinding() = binding
}
