/*
 * Displays the enterprise merchant's submitted information. onCreate inflates the layout, sends
 * both the title bar back action and the next button to onBackPressed, then calls
 * loadPcApplication. The next button's clicks are throttled. loadPcApplication enqueues a merchant
 * audit query with search type "0". On success it copies the returned EnterPriseNet fields into
 * the matching TextViews.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.EnterPriseNet
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.view.TopView
import com.jf.kdbpro.util.DateRangePicker

class EnterPrisePcInputInfoAct : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enterprise_pc_input_info)
        val topView = findViewById<TopView>(R.id.top_view)
        topView.setOnBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        val btnNext = findViewById<Button>(R.id.btn_next)
        // Both the back arrow and this button leave the screen, but only the button is throttled,
        // with 800 being the milliseconds required between accepted taps.
        btnNext.setOnClickListener(DebouncedClickListener(btnNext, 800,this));

        loadPcApplication()
    }

    fun loadPcApplication() {

        // The observer receives this activity, and onSuccess fills the views only when a non-null
        // result arrives, so a null result leaves every field unchanged.
        enqueueRequest(NetWorks.getMerchAudInfo(mapOf(Pair("merchAudSearchType", "0")), object : CommDataObserver<EnterPriseNet>(this) {
            override fun onSuccess(t: EnterPriseNet?) {
                t?.apply {

                    val doorName = findViewById<TextView>(R.id.door_name)
                    doorName.text = merchName
                    val code = findViewById<TextView>(R.id.code)
                    code.text = licenseNo
                    val legalname = findViewById<TextView>(R.id.legalname)
                    legalname.text = legalName
                    val legalidno = findViewById<TextView>(R.id.legalidno)
                    legalidno.text = legalCertNo
                    val businesstime = findViewById<TextView>(R.id.businesstime)
                    // Dashes are stripped from both license dates, the end date then goes through
                    // DateRangePicker's display helper, and the two are joined with " ~ ".
                    val licenseStartTimeTxt = licenseStartTime?.replace("-", "")
                    val licenseEndTimeTxt = DateRangePicker.DATE_HELPER.toDisplayEndDate(licenseEndTime?.replace("-", ""))
                    businesstime.text = licenseStartTimeTxt + " ~ " + licenseEndTimeTxt

                    val businessScope = findViewById<TextView>(R.id.businessScope)
                    businessScope.text = mccName

                    val merchantBusinessAddress = findViewById<TextView>(R.id.merchantBusinessAddress)
                    merchantBusinessAddress.text = licenseAddr
                    val counttype = findViewById<TextView>(R.id.counttype)
                    // An accountType of "G" shows corporate settlement. Any other value shows
                    // private settlement by the legal person when legalSettlement is "1", and by
                    // an authorized person otherwise.
                    counttype.text=if(accountType=="G"){
                        "对公结算"
                    }else{
                        if (legalSettlement=="1"){
                            "对私法人结算"
                        }else{
                            "对私授权人结算"
                        }
                    }
                    // The remaining fields copy the settlement account name, number and bank names
                    // straight from the result without any formatting.
                    val countname = findViewById<TextView>(R.id.countname)
                    countname.text= accountName
                    val countbankno=findViewById<TextView>(R.id.countbankno)
                    countbankno.text= accountId
                    val countbankname=findViewById<TextView>(R.id.countbankname)
                    countbankname.text= typeName
                    val countsubbank=findViewById<TextView>(R.id.countsubbank)
                    countsubbank.text= bankName

                }
            }
        }))

    }


}
