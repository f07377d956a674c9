/*
 * Fills each expense row with labelled text for the SN, the paid amount, the POS, data and
 * membership charges, and the payment time. Amounts get a 元 suffix.
 */
package com.jf.kdbpro.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.bean.ExpenseDetails;

import java.util.List;

/**
 * Paid expenses: device SN, amount, the charges it is made of, and the payment time.
 */
public class ExpenseDetailsAdapter extends BeanListAdapter<ExpenseDetails> {

    public ExpenseDetailsAdapter(Context context, List<ExpenseDetails> details) {
        super(context, details, R.layout.item_expense_details);
    }

    /**
     * Values are joined into the text exactly as the getters return them, so a null value appears
     * as "null" in the row.
     */
    @Override
    protected void bind(View row, ExpenseDetails item, int position) {
        ((TextView) row.findViewById(R.id.expense_sn)).setText("设备SN：" + item.getSn());
        ((TextView) row.findViewById(R.id.expense_amount)).setText("支付金额：" + item.getPayAmount() + "元");
        ((TextView) row.findViewById(R.id.expense_charges)).setText("POS费用：" + item.getPosCharge()
                + "元  流量费：" + item.getSimCharge() + "元  会员费：" + item.getVipCharge() + "元");
        ((TextView) row.findViewById(R.id.expense_time)).setText("支付时间：" + item.getPayTime());
    }
}
