/*
 * Renders a plain array of strings as a single-choice list. The selected row shows a check icon,
 * red text and a tinted background, while the others hide the icon and show gray text on white.
 * Data arrives only through setDataAndSelection, which swaps the array and the selection together
 * and redraws the list.
 */
package com.jf.kdbpro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.jf.kdbpro.R;

public class SingleChoiceStringAdapter extends BaseAdapter {
    /**
     * Starts as an empty array, so getCount returns 0 and the list is empty before
     * setDataAndSelection is called, with no null check needed.
     */
    private String[] items = new String[0];
    private Context context = null;
    private int selectedIndex;

    public SingleChoiceStringAdapter(Context context, int selectedPosition) {
        this.context = context;
        selectedIndex = selectedPosition;
    }

    public void setSelectedPosition(int pos) {
        selectedIndex = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        StringViewHolder holder = null;
        if (convertView == null) {
            holder = new StringViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_single_choice_string, null);
            holder.textView = convertView.findViewById(R.id.text);
            holder.checkIcon = convertView.findViewById(R.id.select);
            convertView.setTag(holder);
        } else {
            holder = (StringViewHolder) convertView.getTag();
        }
        // GONE rather than INVISIBLE removes the icon from the layout in unselected rows. Each
        // branch resets the icon, colour and background, so recycled rows match their own
        // position.
        if (selectedIndex == i) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.theme_red));
            holder.textView.setBackgroundResource(R.drawable.shape6_f8e6e9);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
            holder.textView.setBackgroundResource(R.color.white);
        }
        holder.textView.setText(items[i]);
        return convertView;
    }

    public void setDataAndSelection(String[] items, int selectedPosition){
        this.items = items;
        selectedIndex = selectedPosition;
        notifyDataSetChanged();
    }

    private class StringViewHolder {
        TextView textView;
        ImageView checkIcon;
    }
}
