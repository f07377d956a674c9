/*
 * Shows the details of one POS transaction and lets the user open the sales slip screen for it.
 * onCreate reads the record passed under "transInfo", requests the full detail with transType
 * "pos", and attaches a debounced click listener to the sign_detail button. On a non-null
 * response, the detail is stored in transInfo, its id is passed to onTransactionIdReceived, and
 * the TextViews are filled. After that, the button is visible only when respCode is "00". When
 * clicked, the listener passes the stored transInfo to SalesTipActivity, so what it sends depends
 * on whether a response has arrived.
 */
package com.jf.kdbpro.ui.activity.order

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.TextView
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.SingleTransactionInfo
import com.jf.kdbpro.common.bean.TransInfoRecordBean
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.AmountFormatter
import com.jf.kdbpro.util.ViewClickThrottle

class TransDetailsPosActivity : BaseActivity() {


    /**
     * This is public so the nested click listener can read it through its activity reference. It
     * is assigned only in onSuccess and stays null until a non-null detail loads.
     */
    var transInfo: SingleTransactionInfo? = null
    private var recordInfo: TransInfoRecordBean? = null

    /**
     * Exact string match on codes "1" to "10". Any other value returns an empty string.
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
     * Exact string match on codes "0" to "4". Any other value returns an empty string.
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
        setContentView(R.layout.activity_trades_details_pos)

        // This must come before loadTransDetail, which builds its rrn and transDate parameters
        // from this record.
        recordInfo = intent.extras?.get("transInfo") as TransInfoRecordBean

        loadTransDetail()

        // The same button is passed in as the throttle key, so its last accepted click time is
        // tracked per view, with an 800 ms interval.
        findViewById<Button>(R.id.sign_detail) //签购单
                .setOnClickListener(DebouncedSignDetailClickListener(findViewById(R.id.sign_detail), 800, this))
    }

    private fun loadTransDetail() {
        val params = mapOf<String, String?>(
                "transType" to "pos",
                "rrn" to recordInfo?.rrn,
                "transDate" to recordInfo?.transDate
        )
        enqueueRequest(NetWorks.SingleTransactionInfo(params,  object : CommDataObserver<SingleTransactionInfo?>(this) {
            override fun onSuccess(detail: SingleTransactionInfo?) {
                if (detail != null) {
                    // The detail is stored before any view is updated, so the sign_detail listener
                    // can forward it once the button is shown.
                    transInfo = detail
                    onTransactionIdReceived(detail.id)
                    findViewById<TextView>(R.id.jiaoyi_jine).text = AmountFormatter.formatAmount(detail.amount)

                    // A respCode of exactly "00" shows the slip button. Every other value, null
                    // included, hides it, turns the status red and shows respDesc.
                    if (detail.respCode == "00") {//成功
                        findViewById<TextView>(R.id.order_transstatus).text = "交易成功"
                        findViewById<TextView>(R.id.order_transreason).visibility = View.GONE
                        findViewById<Button>(R.id.sign_detail).visibility = View.VISIBLE
                    } else {//失败
                        findViewById<TextView>(R.id.order_transstatus).text = "交易失败"
                        findViewById<TextView>(R.id.order_transstatus).setTextColor(resources.getColor(R.color.red_FF5454))

                        findViewById<TextView>(R.id.order_transreason).text = detail.respDesc
                        findViewById<TextView>(R.id.order_transreason).visibility = View.VISIBLE
                        findViewById<Button>(R.id.sign_detail).visibility = View.GONE
                    }

                    // The merchant name and id are written as received, with no "--" fallback, so
                    // a null value leaves the view empty.
                    findViewById<TextView>(R.id.order_m_name).text = detail.merchName
                    findViewById<TextView>(R.id.order_m_no).text = detail.merchId
                    findViewById<TextView>(R.id.jiaoyi_type).text = detail.transName
                    findViewById<TextView>(R.id.jiaoyi_cardno).text = detail.cardNo
                    findViewById<TextView>(R.id.jiaoyi_pici).text = detail.batchNo
                    findViewById<TextView>(R.id.jiaoyi_pingzheng).text = detail.traceNo
                    findViewById<TextView>(R.id.jiaoyi_shouquan).text = detail.authCode
                    findViewById<TextView>(R.id.jiaoyi_no).text = detail.rrn
                    findViewById<TextView>(R.id.jiaoyi_time).text = StringUtils.formatDateTime(detail.transDate, detail.transTime)

                    findViewById<TextView>(R.id.shishou_jine).text = AmountFormatter.formatAmount(detail.settleAmount)
                    findViewById<TextView>(R.id.settle_statu).text = settleStatusText(detail.settleStatus!!)
                    findViewById<TextView>(R.id.valid_statu).text = validFlagText(detail.validFlag!!)
                    findViewById<TextView>(R.id.trans_control_no).text = detail.respId
                }
            }
        }))
    }

    // Intentionally empty hook for the transaction id of a loaded detail
    fun onTransactionIdReceived(id: String?) {
    }

    /**
     * Ignores repeated clicks on the slip button that come within intervalMillis of the last
     * accepted click, then opens SalesTipActivity with the activity's current transInfo.
     */
    class DebouncedSignDetailClickListener(
        private val view: View,
        private val intervalMillis: Long,
        private val activity: TransDetailsPosActivity
    ) : View.OnClickListener {

        /**
         * Example with an interval of 800: last accepted click at 1000 ms. A click at 1500 ms
         * gives 500, which is not over 800, so it is ignored. A click at 1900 ms gives 900, so it
         * is handled.
         */
        override fun onClick(clicked: View?) {
            val now = System.currentTimeMillis()
            val last = ViewClickThrottle.getLastClickTime(view)

            // A view that implements Checkable skips the interval check and is handled on every
            // click.
            if (now - last > intervalMillis || view is Checkable) {
                // The timestamp is stored only for accepted clicks, so ignored clicks do not
                // extend the waiting window.
                ViewClickThrottle.setLastClickTime(view, now)

                // 核心逻辑（如跳转到签购页）
                val intent = Bundle()
                // The activity's transInfo is sent under "transInfo" as it stands at click time.
                // It is still null if no detail has loaded.
                intent.putSerializable("transInfo", activity.transInfo)
                activity.navigateTo(SalesTipActivity::class.java, intent)
            }
        }
    }


}
