/*
 * Binds one service-fee order to an item_servicefee row: the order's number, amounts, sn, times
 * and cash-back figures are copied into text views, and the order status becomes the button's
 * label and enabled state. The row's button reports its bound position through an optional
 * OnItemClickListener set with setOnItemClickListener. BaseRecyclerViewAdapter inflates the row
 * from getLayoutId and calls bindItem for each item.
 */
package com.jf.kdbpro.ui.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.jf.kdbpro.R
import com.jf.kdbpro.util.DateUtils
import com.jf.kdbpro.common.bean.Servicefee
import com.jf.kdbpro.ui.activity.register.BaseRecyclerViewAdapter

class ServicefeeAdapter : BaseRecyclerViewAdapter<Servicefee, BaseRecyclerViewAdapter.ViewHolder>{
    /**
     * Null until setOnItemClickListener is called; the safe call in the button handler ignores
     * taps before then.
     */
    private var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    constructor(context: Context) : super(context)

    override fun getLayoutId(): Int {
        return R.layout.item_servicefee
    }

    override fun bindItem(holder: ViewHolder, item: Servicefee, position: Int) {
        val order_no = holder.rootView.findViewById<TextView>(R.id.order_no)
        order_no.text = item.serviceOrderNo
        val order_amount = holder.rootView.findViewById<TextView>(R.id.order_amount)
        order_amount.text = "${item.serviceAmt}元"
        val snno = holder.rootView.findViewById<TextView>(R.id.snno)
        snno.text = item.sn
        val createtime = holder.rootView.findViewById<TextView>(R.id.createtime)
        // Times are strings parsed with toLong and formatted by DateUtils as yyyy-MM-dd HH:mm:ss;
        // a null time leaves the text empty, and a non-numeric one throws NumberFormatException.
        createtime.text = item.createTime?.let { DateUtils.formatTime(it.toLong(),"yyyy-MM-dd HH:mm:ss") }
        val paytime = holder.rootView.findViewById<TextView>(R.id.paytime)
        paytime.text = item.payTime?.let { DateUtils.formatTime(it.toLong(),"yyyy-MM-dd HH:mm:ss") }
        val ll_item = holder.rootView.findViewById<LinearLayout>(R.id.ll_item)
        // Cash-back details appear only when cashBackFlag is exactly "1"; any other value, null
        // included, hides the block and labels the order unsupported.
        ll_item.visibility = if (item.cashBackFlag == "1") View.VISIBLE else View.GONE
        val issupport = holder.rootView.findViewById<TextView>(R.id.issupport)
        issupport.text = if (item.cashBackFlag == "1") "支持" else "不支持"
        val target_deadline = holder.rootView.findViewById<TextView>(R.id.target_deadline)
        target_deadline.text =  item.activateTargetCumulateDeadline?.let { DateUtils.formatTime(it.toLong(),"yyyy-MM-dd HH:mm:ss") }
        val target_amount = holder.rootView.findViewById<TextView>(R.id.target_amount)
        target_amount.text = "${item.activateTargetCumulateAmount}元"
        val trans_amount = holder.rootView.findViewById<TextView>(R.id.trans_amount)
        trans_amount.text = "${item.transAmountCumulate}元"
        val cashback_amount = holder.rootView.findViewById<TextView>(R.id.cashback_amount)
        cashback_amount.text = "${item.cashAmount}元"
        val target_status = holder.rootView.findViewById<TextView>(R.id.target_status)
        target_status.text = item.cashTargetStatus
        val cashback_status = holder.rootView.findViewById<TextView>(R.id.cashback_status)
        cashback_status.text = item.cashBackStatus
        val target_time = holder.rootView.findViewById<TextView>(R.id.target_time)
        target_time.text = item.cashTargetTime?.let { DateUtils.formatTime(it.toLong(),"yyyy-MM-dd HH:mm:ss") }
        val cashback_time = holder.rootView.findViewById<TextView>(R.id.cashback_time)
        cashback_time.text = item.cashBackTime?.let { DateUtils.formatTime(it.toLong(),"yyyy-MM-dd HH:mm:ss") }
        val order_description = holder.rootView.findViewById<TextView>(R.id.order_description)
        order_description.text = item.orderRemark
        var statusTxt = ""
        val btn = holder.rootView.findViewById<Button>(R.id.btn)
        btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // position is captured at bind time, so it is only current until the list is
                // rebound.
                onItemClickListener?.onItemClick(position)
            }
        })
        // Statuses 0 (awaiting payment) and 3 (payment failed) enable the button so the user can
        // pay; 1, 2 and 4 disable it. Any other value leaves the label empty and the enabled state
        // as this recycled view last had it.
        when(item.orderStatus){
            "0" -> {
                statusTxt = "待支付"
                btn.setEnabled(true)
            }
            "1" -> {statusTxt = "支付中"
                    btn.setEnabled(false)}
            "2" -> {statusTxt = "支付完成"
                btn.setEnabled(false)}
            "3" -> {statusTxt = "支付失败，请重新支付"
                btn.setEnabled(true)}
            "4" -> {statusTxt = "订单关闭"
                btn.setEnabled(false)}
        }

        btn.text = statusTxt

    }
}
