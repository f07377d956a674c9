package com.jf.kdbpro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.bean.ExpenseDetails;

import java.util.List;

/**
 * Paid expenses: device SN, amount, the charges it is made of, and the payment time.
 */
public class ExpenseDetailsAdapter extends BaseAdapter {
    private final Context context;
    private List<ExpenseDetails> details;

    public ExpenseDetailsAdapter(Context context, List<ExpenseDetails> details) {
        this.context = context;
        this.details = details;
    }

    public void setData(List<ExpenseDetails> details) {
        this.details = details;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expense_details, parent, false);
        }
        ExpenseDetails item = details.get(position);
        ((TextView) convertView.findViewById(R.id.expense_sn)).setText("设备SN：" + item.getSn());
        ((TextView) convertView.findViewById(R.id.expense_amount)).setText("支付金额：" + item.getPayAmount() + "元");
        ((TextView) convertView.findViewById(R.id.expense_charges)).setText("POS费用：" + item.getPosCharge()
                + "元  流量费：" + item.getSimCharge() + "元  会员费：" + item.getVipCharge() + "元");
        ((TextView) convertView.findViewById(R.id.expense_time)).setText("支付时间：" + item.getPayTime());
        return convertView;
    }
}
