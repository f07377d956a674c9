/*
 * Lists Profession names as choice rows, colouring the selected row's text in the theme red and
 * the rest in the dark text colour. The data and selection live in fields that setSelectedPosition
 * and setDataAndSelection update before calling notifyDataSetChanged. getView reads those fields
 * each time a row is drawn.
 */
package com.jf.kdbpro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.bean.Profession;

import java.util.List;

public class ProfessionAdapter extends BaseAdapter {
    private Context context;
    private List<Profession> professions;
    /**
     * Not set by the constructor, so it starts at 0 and the first row is drawn as selected until a
     * setter changes it.
     */
    private int selectedIndex;

    public ProfessionAdapter(Context context, List<Profession> professions) {
        this.context = context;
        this.professions = professions;
    }

    public void setSelectedPosition(int pos) {
        selectedIndex = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return professions.size();
    }

    @Override
    public Object getItem(int i) {
        return professions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Only the text colour differs between selected and unselected rows. Both branches set it, so
     * a recycled row loses any earlier highlight.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ProfessionViewHolder holder;
        if (convertView == null) {
            holder = new ProfessionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_profession, null);
            holder.textView = convertView.findViewById(R.id.text_content);
            convertView.setTag(holder);
        } else {
            holder = (ProfessionViewHolder) convertView.getTag();
        }
        if (selectedIndex == i) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.theme_red));
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.text_dark));
        }
        holder.textView.setText(professions.get(i).getName());
        return convertView;
    }

    public void setDataAndSelection(List<Profession> professions, int selectedPosition) {
        this.professions = professions;
        selectedIndex = selectedPosition;
        notifyDataSetChanged();
    }

    private class ProfessionViewHolder {
        TextView textView;
    }
}
