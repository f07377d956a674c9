/*
 * Shows merchant terminal records in a list, one row per MerchantsTerminalQuery with its user
 * code, terminal id, serial number, contact, phone, address and status. getView inflates or reuses
 * a row, then bindView fills every field from the record. The contact name and phone pass through
 * StringMasker, and toStatusLabel turns the audit code into a status label. setData replaces the
 * whole list and triggers a redraw.
 */
package com.jf.kdbpro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.util.StringMasker;
import com.jf.kdbpro.common.bean.MerchantsTerminalQuery;

import java.util.List;

public class MerchantsTerminalQueryAdapter extends BaseAdapter {
    private List<MerchantsTerminalQuery> queries;
    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;

    public MerchantsTerminalQueryAdapter(Context context, List<MerchantsTerminalQuery> queries) {
        inflater = LayoutInflater.from(context);
        this.queries = queries;
    }

    /**
     * Sets all seven fields on each call, so a recycled row shows none of its earlier record's
     * text.
     */
    private void bindView(MerchantsTerminalQuery terminal, MerchantsTerminalQueryViewHolder holder) {
        holder.termId.setText(terminal.getTermId());
        holder.sn.setText(terminal.getSn());
        holder.contacts.setText(StringMasker.maskName(terminal.getContacts()));
        holder.tel.setText(StringMasker.maskMiddleOrEmpty(terminal.getTel(), 3, 4));
        holder.addr.setText(terminal.getAddr());
        holder.status.setText(toStatusLabel(terminal.getAuditOperation()));
        holder.userCode.setText(terminal.getUserCode());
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
        MerchantsTerminalQueryViewHolder holder = null;
        if (convertView == null) {
            holder = new MerchantsTerminalQueryViewHolder();
            convertView = inflater.inflate(R.layout.item_merchants_terminal, null);
            holder.userCode = convertView.findViewById(R.id.userCode);
            holder.termId = convertView.findViewById(R.id.termId);
            holder.sn = convertView.findViewById(R.id.sn);
            holder.contacts = convertView.findViewById(R.id.contacts);
            holder.tel = convertView.findViewById(R.id.tel);
            holder.addr = convertView.findViewById(R.id.addr);
            holder.status = convertView.findViewById(R.id.applyStatus);
            convertView.setTag(holder);
        } else {
            holder = (MerchantsTerminalQueryViewHolder) convertView.getTag();
        }
        MerchantsTerminalQuery terminal = (MerchantsTerminalQuery)getItem(i);
        bindView(terminal, holder);
        return convertView;
    }

    static class MerchantsTerminalQueryViewHolder {
        TextView userCode;
        TextView termId;
        TextView sn;
        TextView contacts;
        TextView tel;
        TextView addr;
        TextView status;
    }

    /**
     * Maps the audit code to a label: "0" gives the adding-in-progress label, "8" the
     * removal-in-progress label, "9" the installed label, and any other code an empty string. The
     * code must not be null, because equals is called on it.
     */
    private String toStatusLabel(String auditOperation) {
        String status = "";
        if (auditOperation.equals("0")) {
            status = "新增中";
        } else if (auditOperation.equals("8")) {
            status = "撤机中";
        } else if (auditOperation.equals("9")) {
            status = "已装机";
        }
        return status;
    }

    /**
     * Stores the caller's list itself rather than a copy, then asks the list view to redraw.
     */
    public void setData(List<MerchantsTerminalQuery> queries) {
        this.queries = queries;
        notifyDataSetChanged();
    }
}
