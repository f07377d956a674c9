/*
 * Presents a list of MerchantMCC entries as single-choice rows showing each MCC name, with one
 * position drawn as selected. The list and selection are held in fields, and each setter calls
 * notifyDataSetChanged so getView repaints the rows against the new state.
 */
package com.jf.kdbpro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.bean.MerchantMCC;

import java.util.List;

public class MccAdapter extends BaseAdapter {
    private Context context = null;
    private List<MerchantMCC> mccList;
    /**
     * Row drawn with the selected background; a value outside the list's range leaves every row
     * unselected.
     */
    private int selectedIndex;

    public MccAdapter(Context context,List<MerchantMCC> mccList,int selectedPosition){
        this.context = context;
        this.mccList = mccList;
        this.selectedIndex = selectedPosition;
    }

    public void setSelectedPosition(int pos){
        selectedIndex = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mccList.size();
    }

    @Override
    public Object getItem(int i) {
        return mccList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A recycled view carries its MccViewHolder in its tag, so text_content is looked up only once
     * per inflated row.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        MccViewHolder holder = null;
        if( view == null ) {
            holder = new MccViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_mcc_choice,null);
            holder.textView = view.findViewById(R.id.text_content);
            view.setTag(holder);
        } else {
            holder = (MccViewHolder)view.getTag();
        }
        // Text colour is the same in both branches, so only the background marks the selected row.
        // Setting the background in both branches clears any highlight a recycled row may still
        // carry.
        if(selectedIndex == i) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.text_dark));
            holder.textView.setBackgroundColor(context.getResources().getColor(R.color.bg_selected_pink));
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.text_dark));
            holder.textView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        holder.textView.setText(mccList.get(i).getMccName());
        return view;
    }
    private class MccViewHolder {
        TextView textView;
    }


    public void setDataAndSelection(List<MerchantMCC> mccList ,int selectedPosition){
        this.mccList = mccList;

        selectedIndex = selectedPosition;
        notifyDataSetChanged();
    }
}
