/*
 * Shows the details of one code-type transaction. onCreate reads the TransInfoRecordBean passed
 * under "transInfo", then loadTransDetail sends its rrn and transDate, with transType "code", to
 * NetWorks.SingleTransactionInfo through enqueueRequest. When the observer receives a non-null
 * detail, it writes each field straight into the layout's TextViews, using settleStatusText and
 * validFlagText to turn status codes into labels. recordInfo is the only state, and it is set in
 * onCreate before the request is built.
 */
package com.jf.kdbpro.ui.activity.order

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.SingleTransactionInfo
import com.jf.kdbpro.common.bean.TransInfoRecordBean
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.AmountFormatter

class TransDetailsCodeActivity : BaseActivity() {

    /**
     * Only read when the request parameters are built, so if it or its fields are null, null
     * values go into the map.
     */
    private var recordInfo: TransInfoRecordBean? = null

    /**
     * The codes must match exactly, so "5" matches but "05" or " 5" does not. Any code outside "1"
     * to "10" returns an empty string, which leaves the settlement status view blank.
     */
    fun settleStatusText(status: String): String {
        return when (status) {
            "1" -> "待入账"
            "2" -> "入账失败"
            "3" -> "待提现"
            "4" -> "提现中"
            "5" -> "提现成功"
            "6" -> "提现失败"
            "7" -> "清算失败"
            "8" -> "待消费认证"
            "9" -> "T1结算"
            "10" -> "无需结算"
            else -> ""
        }
    }

    /**
     * Codes "0" to "4" map to labels. Any other value returns an empty string.
     */
    fun validFlagText(status: String): String {
        return when (status) {
            "0" -> "正常"
            "1" -> "已撤销"
            "2" -> "已冲正"
            "3" -> "已退货"
            "4" -> "待支付"
            else -> ""
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trades_details_code)
        // This must run before loadTransDetail, because the request parameters are read from
        // recordInfo.
        recordInfo = intent.extras?.get("transInfo") as TransInfoRecordBean
        loadTransDetail()
    }


    private fun loadTransDetail() {
        // The values are nullable because recordInfo and its fields may be null. The map is passed
        // on as it is.
        val params = mapOf<String, String?>(
            "transType" to "code",
            "rrn" to recordInfo?.rrn,
            "transDate" to recordInfo?.transDate
        )
        enqueueRequest(NetWorks.SingleTransactionInfo(params, object : CommDataObserver<SingleTransactionInfo?>(this) {
            override fun onSuccess(detail: SingleTransactionInfo?) {
                // A null detail skips every update, so the layout stays as it was inflated.
                if (detail != null) {
                    findViewById<TextView>(R.id.jiaoyi_jine).text = AmountFormatter.formatAmount(detail.amount)

                    // Only a respCode of exactly "00" counts as success. Any other value, null
                    // included, takes the failure branch, which turns the status red and shows
                    // respDesc.
                    if (detail.respCode == "00") {//成功
                        findViewById<TextView>(R.id.order_transstatus).text = "交易成功"
                        findViewById<TextView>(R.id.order_transreason).visibility = View.GONE
                    } else {//失败
                        findViewById<TextView>(R.id.order_transstatus).text = "交易失败"
                        findViewById<TextView>(R.id.order_transstatus)
                                .setTextColor(resources.getColor(R.color.red_FF5454))

                        findViewById<TextView>(R.id.order_transreason).text = detail.respDesc
                        findViewById<TextView>(R.id.order_transreason).visibility = View.VISIBLE
                    }

                    // A null or empty merchant name or id shows "--". The other fields are shown
                    // as received.
                    findViewById<TextView>(R.id.order_m_name)
                            .text = if (detail.merchName.isNullOrEmpty()) "--" else detail.merchName
                    findViewById<TextView>(R.id.order_m_no)
                            .text = if (detail.merchId.isNullOrEmpty()) "--" else detail.merchId
                    findViewById<TextView>(R.id.jiaoyi_type).text = detail.transName
                    findViewById<TextView>(R.id.jiaoyi_pingzheng).text = detail.rrn
                    // The date and time are combined into one display string by
                    // StringUtils.formatDateTime.
                    findViewById<TextView>(R.id.jiaoyi_time).text =
                            StringUtils.formatDateTime(detail.transDate, detail.transTime)

                    findViewById<TextView>(R.id.shishou_jine).text = AmountFormatter.formatAmount(detail.settleAmount)
                    findViewById<TextView>(R.id.settle_statu).text = settleStatusText(detail.settleStatus!!)
                    findViewById<TextView>(R.id.valid_statu).text = validFlagText(detail.validFlag!!)
                    findViewById<TextView>(R.id.trans_control_no).text = detail.respId
                }
            }
        }))

    }
}
