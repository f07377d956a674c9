package com.jf.kdbpro.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.bean.SubBank;

import java.util.List;

/**
 * Single-choice list of bank branches; the selected row is marked by its bar, text colour and
 * background. A selection of -1 marks none.
 */
public class SubBankAdapter extends BaseAdapter {
    private final Context context;
    private List<SubBank> subBanks;
    private int selectedIndex;

    public SubBankAdapter(Context context, List<SubBank> subBanks) {
        this(context, subBanks, -1);
    }

    public SubBankAdapter(Context context, List<SubBank> subBanks, int selectedPosition) {
        this.context = context;
        this.subBanks = subBanks;
        this.selectedIndex = selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    /** Swaps the list and the selection in one call. */
    public void setDataAndSelection(List<SubBank> subBanks, int selectedPosition) {
        this.subBanks = subBanks;
        selectedIndex = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return subBanks == null ? 0 : subBanks.size();
    }

    @Override
    public Object getItem(int position) {
        return subBanks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choice_text, parent, false);
        }
        boolean selected = position == selectedIndex;
        TextView text = convertView.findViewById(R.id.choice_text);
        text.setText(subBanks.get(position).getBankName());
        text.setTextColor(selected ? Color.rgb(0x33, 0x99, 0xFF) : Color.rgb(0x33, 0x33, 0x33));
        convertView.setBackgroundColor(selected ? Color.rgb(0xF5, 0xF5, 0xF5) : Color.WHITE);
        convertView.findViewById(R.id.choice_indicator)
                .setBackgroundColor(selected ? Color.rgb(0x33, 0x99, 0xFF) : Color.TRANSPARENT);
        return convertView;
    }
}
