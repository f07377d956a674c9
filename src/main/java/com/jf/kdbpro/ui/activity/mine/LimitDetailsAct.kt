/*
 * Shows the merchant's limits through data binding, and the top bar links to FeeDetailsAct. The
 * binding is created before the request starts, so the reply can be bound as soon as it arrives.
 */
package com.jf.kdbpro.ui.activity.mine

import android.os.Bundle

import androidx.databinding.DataBindingUtil

import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.MerchantLimitBean
import com.jf.kdbpro.databinding.ActivityLimitDetailsBinding
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.view.TopView

class LimitDetailsAct: BaseActivity() {
    private var binding: ActivityLimitDetailsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_limit_details)
        // The merchant's fee rates, the other half of "discount rate and limits", are one tap away.
        findViewById<TopView>(R.id.content_id).setOkSubmitOnclick { navigateTo(FeeDetailsAct::class.java) }
        loadMerchantLimit()
    }

    private fun loadMerchantLimit(){
        enqueueRequest(
            NetWorks.merchLimitAndTransSum(mutableMapOf<String, Any>("queryType" to "1"),object :CommDataObserver<MerchantLimitBean>(this){
                override fun onSuccess(limitBean: MerchantLimitBean) {
                    currentBinding()?.setMerchantLimit(limitBean)
                }
            })
        )
    }
    /**
     * Gives the request's observer the binding, which stays null until onCreate has set the
     * layout.
     */
    fun currentBinding() = binding
}
