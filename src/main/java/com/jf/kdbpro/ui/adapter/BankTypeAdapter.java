/*
 * Feeds a list of BankType entries to an Android list view as single-choice rows, showing each
 * type name and marking one row as selected. The caller owns the list and the chosen position.
 * setSelectedPosition and setDataAndSelection replace that state and call notifyDataSetChanged, so
 * the view redraws every row. getView then paints each row against the current selectedIndex.
 */
package com.jf.kdbpro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.bean.BankType;

import java.util.List;

public class BankTypeAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * Position of the highlighted row. The constructor always overwrites this initial -1, and any
     * value outside the list's range highlights no row.
     */
    private int selectedIndex = -1;
    private List<BankType> bankTypes;

    public BankTypeAdapter(Context context, List<BankType> bankTypes, int selectedPosition) {
        this.context = context;
        this.bankTypes = bankTypes;
        selectedIndex = selectedPosition;
    }

    public void setSelectedPosition(int pos) {
        selectedIndex = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bankTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return bankTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Reuses convertView when the list recycles a row, reading its holder from the view tag
     * instead of looking up the child views again. Both branches of the selection check set all
     * three colours, so a recycled row never keeps the previous row's styling.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        BankTypeViewHolder holder = null;
        if (convertView == null) {
            holder = new BankTypeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bank_type_choice, null);
            holder.textView = convertView.findViewById(R.id.text_content);
            holder.indicator = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (BankTypeViewHolder) convertView.getTag();
        }
        if (selectedIndex == i) {
            holder.indicator.setBackgroundColor(context.getResources().getColor(R.color.list_selected_bg));
            holder.textView.setTextColor(context.getResources().getColor(R.color.theme_red));
            holder.textView.setBackgroundColor(context.getResources().getColor(R.color.list_selected_bg));
        } else {
            holder.indicator.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
            holder.textView.setTextColor(context.getResources().getColor(R.color.text_dark));
            holder.textView.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
        }
        holder.textView.setText(bankTypes.get(i).getTypeName());
        return convertView;
    }

    /**
     * Swaps in a new list and selection together so that a single redraw covers both changes.
     */
    public void setDataAndSelection(List<BankType> bankTypes, int selectedPosition){
        this.bankTypes = bankTypes;
        selectedIndex = selectedPosition;
        notifyDataSetChanged();
    }

    private class BankTypeViewHolder {
        TextView textView;
        View indicator;
    }
}
