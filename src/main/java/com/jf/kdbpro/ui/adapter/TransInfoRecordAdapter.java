/*
 * Lists transaction records, one row per TransInfoRecordBean, and opens a detail screen when a row
 * is tapped. getView inflates or reuses a row and hands it to bindView. bindView chooses the icon
 * and title from the transaction flag and pay type, maps the response code and settlement status
 * to text labels, formats the date and amount, and attaches a click listener. That listener puts
 * the record into a Bundle and starts the QR-code or POS details activity, so the context is also
 * used to launch activities.
 */
package com.jf.kdbpro.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.util.DateUtils;
import com.jf.kdbpro.util.AmountFormatter;
import com.jf.kdbpro.common.bean.TransInfoRecordBean;
import com.jf.kdbpro.ui.activity.order.TransDetailsCodeActivity;
import com.jf.kdbpro.ui.activity.order.TransDetailsPosActivity;

import java.util.List;

public class TransInfoRecordAdapter extends BaseAdapter {

    /**
     * Kept so that row clicks can start the detail activities.
     */
    private Context context;
    private List<TransInfoRecordBean> beans;
    private LayoutInflater inflater;

    public TransInfoRecordAdapter(Context context, List<TransInfoRecordBean> beans) {
        this.context = context;
        this.beans = beans;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<TransInfoRecordBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransInfoRecordViewHolder holder = null;
        if (convertView == null) {
            holder = new TransInfoRecordViewHolder();
            convertView = inflater.inflate(R.layout.item_trans_info_record, null);
            holder.icon = convertView.findViewById(R.id.order_type_icon);
            holder.statusText = convertView.findViewById(R.id.tv_trans_status);
            holder.dateText = convertView.findViewById(R.id.order_date);
            holder.titleText = convertView.findViewById(R.id.order_card_no);
            holder.amountText = convertView.findViewById(R.id.order_amount);
            holder.settleText = convertView.findViewById(R.id.order_settle_status);
            holder.container = convertView.findViewById(R.id.rl);
            convertView.setTag(holder);
        } else {
            holder = (TransInfoRecordViewHolder) convertView.getTag();
        }

        TransInfoRecordBean bean = (TransInfoRecordBean) getItem(position);
        bindView(bean, holder);
        return convertView;
    }

    /**
     * Each call sets a fresh click listener that captures this row's bean. A recycled row
     * therefore opens the record it now shows, not the one it first held.
     */
    @SuppressLint("ResourceAsColor")
    private void bindView(final TransInfoRecordBean bean, TransInfoRecordViewHolder holder) {

        // "pos" rows show the POS icon and append the card number to the transaction name.
        // "qrCode" rows show the name alone and pick an icon by pay type "1", "2" or "3".
        if (bean.getTransFlag().equals("pos")) {
            holder.icon.setImageResource(R.mipmap.ic_trans_pos);
            holder.titleText.setText(bean.getTransName() + "  扣款卡号：" + bean.getCardNo());
        } else if (bean.getTransFlag().equals("qrCode")) {
            holder.titleText.setText(bean.getTransName());
            if (bean.getPayType().equals("1")) {
                holder.icon.setImageResource(R.mipmap.ic_qr_pay_type1);
            } else if (bean.getPayType().equals("2")) {
                holder.icon.setImageResource(R.mipmap.ic_qr_pay_type2);
            } else if (bean.getPayType().equals("3")) {
                holder.icon.setImageResource(R.mipmap.ic_qr_pay_type3);

            }
        }
        // Only response code "00" counts as success; every other code, including an empty one, is
        // shown as failed.
        switch (bean.getRespCode()) {
            case "00":
                holder.statusText.setText("交易成功");
                break;
            default:
                holder.statusText.setText("交易失败");
        }
        // The transaction date arrives as yyyyMMdd and is shown as yyyy-MM-dd.
        holder.dateText.setText(DateUtils.convertDateFormat(bean.getTransDate(), "yyyyMMdd", "yyyy-MM-dd"));
        // 订单金额
        holder.amountText.setText(AmountFormatter.formatAmount(bean.getAmount() + ""));
        // Settlement codes "1" through "10" each map to a label, and only "4", "5" and "6" also
        // set a text colour.
        switch (bean.getSettleStatus()) {
            case "1":
                holder.settleText.setText("待入账");
                break;
            case "2":
                holder.settleText.setText("入账失败");
                break;
            case "3":
                holder.settleText.setText("待提现");
                break;
            case "4":
                holder.settleText.setText("提现中");
                holder.settleText.setTextColor(R.color.highlight_orange);
                break;
            case "5":
                holder.settleText.setText("提现成功");
                holder.settleText.setTextColor(R.color.status_success);
                break;
            case "6":
                holder.settleText.setText("提现失败");
                holder.settleText.setTextColor(R.color.tab_active);
                break;
            case "7":
                holder.settleText.setText("清算失败");
                break;
            case "8":
                holder.settleText.setText("待消费认证");
                break;
            case "9":
                holder.settleText.setText("T1结算");
                break;
            case "10":
                holder.settleText.setText("无需结算");
                break;

        }
        // QR-code records open TransDetailsCodeActivity; every other flag, including "pos", opens
        // TransDetailsPosActivity. The record travels under the "transInfo" key, which requires
        // TransInfoRecordBean to be Serializable.
        holder.container.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("transInfo", bean);
            Intent intent = null;
            if (bean.getTransFlag().equals("qrCode")) {
                intent = new Intent(context, TransDetailsCodeActivity.class);
            } else {
                intent = new Intent(context, TransDetailsPosActivity.class);
            }
            intent.putExtras(bundle);
            context.startActivity(intent);
        });
    }

    /**
     * Holds the row's child views, found once at inflation and stored in the row's tag.
     */
    static class TransInfoRecordViewHolder {
        ImageView icon;
        TextView statusText;
        TextView dateText;
        TextView titleText;
        TextView amountText;
        TextView settleText;
        RelativeLayout container;
    }
}
