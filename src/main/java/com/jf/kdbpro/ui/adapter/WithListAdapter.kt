/*
 * Binds one transaction to an item_er_wei_list row with its time, amount, settled amount and rrn.
 * Card transactions show the bank name and a masked card number; other codes show a pay-channel
 * icon and label instead. A checkbox lets the user pick rows, and the ItemCheckListener given to
 * the constructor can undo a pick.
 */
package com.jf.kdbpro.ui.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.jf.kdbpro.R
import com.jf.kdbpro.util.ViewUtils
import com.jf.kdbpro.common.bean.ErWeiList
import com.jf.kdbpro.ui.activity.register.BaseRecyclerViewAdapter

class WithListAdapter : BaseRecyclerViewAdapter<ErWeiList, BaseRecyclerViewAdapter.ViewHolder> {
    private val itemChooseListener: ItemCheckListener

    constructor(context: Context, flag: Boolean, onItemChoose: ItemCheckListener) : super(context) {
        this.itemChooseListener = onItemChoose
    }

    public fun setSelectAll(flag: Boolean) {
    }

    override fun getLayoutId(): Int {
        return R.layout.item_er_wei_list
    }

    override fun bindItem(holder: ViewHolder, item: ErWeiList, position: Int) {

        holder.rootView.findViewById<TextView>(R.id.time).text = item.transTime
        holder.rootView.findViewById<TextView>(R.id.jiaoyijine).text = "${item.amount}"
        holder.rootView.findViewById<TextView>(R.id.jiesuanjine).text = "${item.settleAmount}"
        holder.rootView.findViewById<TextView>(R.id.jiaoyicanyuhao).text = item.rrn
        // These three codes count as card payments; all others go to bindPayType. Each branch
        // shows one group of views and hides the other, so a recycled row never keeps the wrong
        // group.
        if (item.transCode == "020000" || item.transCode == "T20000" || item.transCode == "024100") {
            holder.rootView.findViewById<TextView>(R.id.yinhangmingchen).text = item.cardBankName
            // Only the last four characters are kept, e.g. cardNo 6222021234567890 gives **** ****
            // **** 7890; cardNo needs at least four characters or substring throws.
            holder.rootView.findViewById<TextView>(R.id.jiaoyikahao).text = "**** **** **** ${item.cardNo.substring(item.cardNo.length - 4)}"
            ViewUtils.setViewsVisible(true, holder.rootView.findViewById(R.id.from_bank), holder.rootView.findViewById(R.id.from_bank_text),holder.rootView.findViewById(R.id.yinhangmingchen),holder.rootView.findViewById(R.id.jiaoyikahao))
            ViewUtils.setViewsVisible(false, holder.rootView.findViewById(R.id.iv), holder.rootView.findViewById(R.id.jioayileiixng),holder.rootView.findViewById(R.id.type_text))

        } else {
            holder.rootView.findViewById<TextView>(R.id.jioayileiixng).text = bindPayType(item.transCode, holder.rootView.findViewById<ImageView>(R.id.iv))
            ViewUtils.setViewsVisible(false, holder.rootView.findViewById(R.id.from_bank), holder.rootView.findViewById(R.id.from_bank_text),holder.rootView.findViewById(R.id.yinhangmingchen),holder.rootView.findViewById(R.id.jiaoyikahao))
            ViewUtils.setViewsVisible(true, holder.rootView.findViewById(R.id.iv), holder.rootView.findViewById(R.id.jioayileiixng),holder.rootView.findViewById(R.id.type_text))

        }


        val cb = holder.rootView.findViewById<CheckBox>(R.id.cb_change)
        cb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The listener gets the new state; if it returns true the pick is undone, and the
                // item then records whatever the box finally shows.
                val intoCancel = itemChooseListener.onItemCheckedChanged(item, cb.isChecked)
                if (intoCancel) {
                    cb.isChecked = false
                }
                item.isChecked = cb.isChecked
            }

        })
        // Restores the box from the item, since the row view may last have shown another item.
        cb.isChecked = item.isChecked


    }

    // Sets the pay channel icon and returns its label for the given transaction code
    private fun bindPayType(transCode: String, icon: ImageView): CharSequence {
        // Three groups of four codes map to Alipay, WeChat and UnionPay QR; any other code gets an
        // empty label and leaves the icon as it was.
        return when (transCode) {
            "02B100", "02B200", "0AB100", "0AB200" -> {
                icon.setImageResource(R.drawable.zhifubao);
                "支付宝"
            }
            "02W100", "02W200", "0AW100", "0AW200" -> {
                icon.setImageResource(R.drawable.icon_wexin_small);
                "微信"
            }
            "02Y100", "02Y200", "0AY100", "0AY200" -> {
                icon.setImageResource(R.drawable.icon_unionpay_small);
                "银联扫码"
            }
            else -> ""
        }
    }
}
