/*
 * A generic RecyclerView adapter that keeps its own list of items and inflates one data-binding
 * layout per row. It sets each row's item on the binding variable. setData replaces the whole list
 * and redraws every row. A tap is resolved to the holder's adapter position at the moment of the
 * tap.
 */
package com.jf.kdbpro.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are one data-binding layout; each row's item is bound to the layout
 * variable variableId. A tap on a row goes to the ItemClickListener with its position.
 */
public class SimpleCommonRecyclerAdapter<T> extends RecyclerView.Adapter<SimpleCommonRecyclerAdapter.BindingHolder> {

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Keeps the binding so onBindViewHolder can set the variable without looking up views again.
     */
    static class BindingHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        BindingHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private final int layoutRes;
    private final int variableId;
    /**
     * Owned by the adapter. setData copies the caller's items into it, so later changes to the
     * caller's list are not shown until setData is called again.
     */
    private final List<T> data = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public SimpleCommonRecyclerAdapter(int layoutRes, int variableId) {
        this.layoutRes = layoutRes;
        this.variableId = variableId;
    }

    /** Shows the given items instead of the current ones; null shows none. */
    public void setData(List<T> items) {
        data.clear();
        if (items != null) data.addAll(items);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public BindingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BindingHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BindingHolder holder, int position) {
        // executePendingBindings applies the new item at once, so the row shows it before layout
        // instead of on a later frame.
        holder.binding.setVariable(variableId, data.get(position));
        holder.binding.executePendingBindings();
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind time, so a row that
            // moved after binding reports where it is now. NO_POSITION means the row has no
            // adapter position, and the tap is dropped.
            int at = holder.getAdapterPosition();
            if (itemClickListener != null && at != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(v, at);
            }
        });
    }
}
