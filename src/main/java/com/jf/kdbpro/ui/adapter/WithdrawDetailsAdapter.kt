/*
 * Binds each RemitFlowList withdrawal record into one list row: the formatted creation time, the
 * bank name with the last four characters of the masked account, the amount with a smaller unit,
 * and a status label. The base adapter gets the row layout from getLayoutId and calls bindItem for
 * each position. Tapping a row opens the detail screen with that record attached.
 */
package com.jf.kdbpro.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jf.kdbpro.R
import com.jf.kdbpro.common.bean.RemitFlowList
import com.jf.kdbpro.util.SpanUtils
import com.jf.kdbpro.util.DateUtils
import com.jf.kdbpro.ui.activity.WithdrawDetailsCodeActivity
import com.jf.kdbpro.ui.activity.register.BaseRecyclerViewAdapter

class WithdrawDetailsAdapter(context: Context) :
    BaseRecyclerViewAdapter<RemitFlowList, BaseRecyclerViewAdapter.ViewHolder>(
        context
    ) {
    override fun getLayoutId(): Int {
        return R.layout.item_epay_transaction_withdraw
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: ViewHolder, t: RemitFlowList, position: Int) {
        val itemView = holder.rootView

        itemView.findViewById<TextView>(R.id.time_).text =   DateUtils.formatTime(
            t.createTime,
            "yyyy-MM-dd HH:mm:ss"
        )



        // Builds "bankName(尾号XXXX)" from the last four characters of the masked account. The
        // colour span then greys everything after the bank name. For a four-character bank name it
        // runs from index 4 to the end of the text.
        itemView.findViewById<TextView>(R.id.type_).text =   t.bankName+"(尾号"+t.bankAccountNoMask.substring( t.bankAccountNoMask.length - 4,t.bankAccountNoMask.length)+")"
        SpanUtils.setColorSpan(itemView.context,itemView.findViewById(R.id.type_),t.bankName.length,itemView.findViewById<TextView>(R.id.type_).text.length,
            ContextCompat.getColor(itemView.context,R.color.word_999999))
        // The size span covers only the final character, the appended 元. Passing true to
        // AbsoluteSizeSpan makes the 18 a dip value.
        itemView.findViewById<TextView>(R.id.mon_).text =
            t.amount + "元"
        //金额末尾的单位单独设置字号
        SpanUtils.setSizeSpan(itemView.findViewById<TextView>(R.id.mon_),
            itemView.findViewById<TextView>(R.id.mon_).text.length - 1,
            itemView.findViewById<TextView>(R.id.mon_).text.length
            , AbsoluteSizeSpan(18, true))
        // remitStatus is turned into a string first so that it can be matched against the text
        // codes in statusText.
        itemView.findViewById<TextView>(R.id.status_).text = statusText(t.remitStatus.toString())
        // The listener captures this row's record t, so a tap opens the detail activity with that
        // record as the "transInfo" extra.
        itemView.findViewById<RelativeLayout>(R.id.ll).setOnClickListener(
            object: View.OnClickListener {
                override fun onClick(v: View?) {
                    itemView.context.startActivity(
                        Intent(
                            itemView.context,
                            WithdrawDetailsCodeActivity::class.java
                        ).putExtra("transInfo", t)
                    )
                }
            })

    }

    /**
     * Maps the codes "1", "2" and "3" to success, in progress and failure. Any other value shows
     * "--".
     */
    private fun statusText(status: String): String {
        return when (status) {
            "1" -> "提现成功"
            "2" -> "提现中"
            "3" -> "提现失败"

            else -> "--"
        }
    }

}
