package com.jf.kdbpro.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.jf.kdbpro.R;

import java.util.List;

/**
 * Single-choice list of names; the selected row is marked by its bar, text colour and background.
 * A selection of -1 marks none.
 */
public abstract class ChoiceListAdapter<T> extends BeanListAdapter<T> {
    /**
     * Holds a row position, not an item, so it stays on the same position when the list changes.
     */
    private int selectedIndex;

    protected ChoiceListAdapter(Context context, List<T> items, int selectedPosition) {
        super(context, items, R.layout.item_choice_text);
        this.selectedIndex = selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    /** Swaps the list and the selection in one call. */
    public void setDataAndSelection(List<T> items, int selectedPosition) {
        // Setting both before one redraw keeps the old selection from marking a row of the new
        // list.
        this.items = items;
        selectedIndex = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View row, T item, int position) {
        // Every bind sets text colour, background and bar, because a reused row may have been the
        // selected one.
        boolean selected = position == selectedIndex;
        TextView text = row.findViewById(R.id.choice_text);
        text.setText(name(item));
        text.setTextColor(selected ? Color.rgb(0x33, 0x99, 0xFF) : Color.rgb(0x33, 0x33, 0x33));
        row.setBackgroundColor(selected ? Color.rgb(0xF5, 0xF5, 0xF5) : Color.WHITE);
        row.findViewById(R.id.choice_indicator).setBackgroundColor(selected ? Color.rgb(0x33, 0x99, 0xFF) : Color.TRANSPARENT);
    }

    /** The name a row shows. */
    protected abstract String name(T item);
}
