package com.jf.kdbpro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list of beans, one row a bean: each row is inflated from one layout and filled by bind.
 */
public abstract class BeanListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected List<T> items;
    private final int layout;

    protected BeanListAdapter(Context context, List<T> items, int layout) {
        this.context = context;
        // The list itself is kept, not a copy. Changes to it show after notifyDataSetChanged.
        this.items = items;
        this.layout = layout;
    }

    public void setData(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        // Rows are reused, so bind must set every view a row shows.
        bind(convertView, items.get(position), position);
        return convertView;
    }

    /** Fills the row with the bean at position. */
    protected abstract void bind(View row, T item, int position);
}
