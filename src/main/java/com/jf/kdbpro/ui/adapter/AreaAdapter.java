package com.jf.kdbpro.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.bean.Area;

import java.util.List;

/**
 * Single-choice list of provinces, cities or counties; the selected row is marked by its bar, text colour and
 * background. A selection of -1 marks none.
 */
public class AreaAdapter extends BaseAdapter {
    private final Context context;
    private List<Area> areas;
    private int selectedIndex;

    public AreaAdapter(Context context, List<Area> areas) {
        this(context, areas, -1);
    }

    public AreaAdapter(Context context, List<Area> areas, int selectedPosition) {
        this.context = context;
        this.areas = areas;
        this.selectedIndex = selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    /** Swaps the list and the selection in one call. */
    public void setDataAndSelection(List<Area> areas, int selectedPosition) {
        this.areas = areas;
        selectedIndex = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return areas == null ? 0 : areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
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
        text.setText(areas.get(position).getCityName());
        text.setTextColor(selected ? Color.rgb(0x33, 0x99, 0xFF) : Color.rgb(0x33, 0x33, 0x33));
        convertView.setBackgroundColor(selected ? Color.rgb(0xF5, 0xF5, 0xF5) : Color.WHITE);
        convertView.findViewById(R.id.choice_indicator)
                .setBackgroundColor(selected ? Color.rgb(0x33, 0x99, 0xFF) : Color.TRANSPARENT);
        return convertView;
    }
}
