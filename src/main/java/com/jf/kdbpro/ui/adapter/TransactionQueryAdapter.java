/*
 * Shows transaction query records as rows with a reference number, amount, card number, review
 * status and an optional failure reason. getView inflates or reuses a row, and bindView fills it.
 * The status code decides the status label, its colour and whether the reason row is visible.
 * setData replaces the list and redraws.
 */
package com.jf.kdbpro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jf.kdbpro.R;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.common.bean.TransactionQuery;

import java.util.List;

public class TransactionQueryAdapter extends BaseAdapter {
    /**
     * Needed by bindView to resolve colours through ContextCompat.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<TransactionQuery> queries;

    public TransactionQueryAdapter(Context context, List<TransactionQuery> queries) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.queries = queries;
    }

    public void setData(List<TransactionQuery> queries) {
        this.queries = queries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return queries.size();
    }

    @Override
    public Object getItem(int i) {
        return queries.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        TransactionQueryViewHolder holder;
        if (convertView == null) {
            holder = new TransactionQueryViewHolder();
            convertView = inflater.inflate(R.layout.item_transaction_query, null);
            holder.rrn = convertView.findViewById(R.id.tvSysNo);
            holder.cardNo = convertView.findViewById(R.id.tvTransCardNo);
            holder.statusText = convertView.findViewById(R.id.tvStatus);
            holder.reasonLayout = convertView.findViewById(R.id.rlReason);
            holder.errMsgText = convertView.findViewById(R.id.tvReason);
            holder.amountText = convertView.findViewById(R.id.order_many);
            convertView.setTag(holder);
        } else {
            holder = (TransactionQueryViewHolder) convertView.getTag();
        }

        TransactionQuery query = (TransactionQuery) getItem(i);
        bindView(query, holder);
        return convertView;
    }

    private void bindView(TransactionQuery query, TransactionQueryViewHolder holder) {
        holder.rrn.setText(query.getRrn());
        // The amount is shown as returned by getTransAmount with a yuan sign prefixed, and no
        // further formatting.
        holder.amountText.setText("￥" + query.getTransAmount());
        holder.cardNo.setText(query.getCardNo());
        // statusStr stays empty for any code other than empty, "0", "1" or "2", so such rows show
        // no status text.
        String statusStr = "";
        String status = query.getStatus();
        // The isEmpty check runs before equals, so an empty status shows the same as "0".
        if (StringUtils.isEmpty(status) || status.equals("0")) { // 未处理
            holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.text_dark));
            holder.reasonLayout.setVisibility(View.GONE);
            statusStr = "未处理";
        } else if (status.equals("1")) { // 审核中
            holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.text_dark));
            holder.reasonLayout.setVisibility(View.GONE);

            statusStr = "审核中";
        } else if (status.equals("2")) {
            holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.tab_active));
            holder.reasonLayout.setVisibility(View.VISIBLE);

            statusStr = "审核失败";
        }
        holder.statusText.setText(statusStr);

        // The reason text is reset to empty when there is no message, so a recycled row does not
        // show an earlier record's reason.
        if (!StringUtils.isEmpty(query.getErrMsg())) {
            holder.errMsgText.setText(query.getErrMsg());
        } else {
            holder.errMsgText.setText("");
        }
    }

    /**
     * Child views of one row, looked up once and kept in its tag for reuse.
     */
    static class TransactionQueryViewHolder {
        TextView rrn;
        TextView cardNo;
        TextView statusText;
        RelativeLayout reasonLayout;
        TextView errMsgText;
        TextView amountText;
    }
}
