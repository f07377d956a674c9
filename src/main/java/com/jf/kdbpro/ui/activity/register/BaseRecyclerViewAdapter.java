package com.jf.kdbpro.ui.activity.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, one row layout (getLayoutId) per item; subclasses
 * fill a row in bindItem. A tap on a row goes to the OnItemClickListener with its position.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends BaseRecyclerViewAdapter.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
        }
    }

    protected final Context context;
    /**
     * Owned by the adapter. replaceItems and addItems copy the given items in, so later changes to
     * the caller's list do not show.
     */
    private final List<T> itemList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    protected abstract int getLayoutId();

    protected abstract void bindItem(VH holder, T item, int position);

    /** Shows the given items instead of the current ones; null shows none. */
    public void replaceItems(List<T> newItems) {
        itemList.clear();
        if (newItems != null) itemList.addAll(newItems);
        // Redraws every row; no per-item change notices are sent.
        notifyDataSetChanged();
    }

    /** Shows the given items after the current ones (a further page); null adds none. */
    public void addItems(List<T> newItems) {
        if (newItems != null) itemList.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clearItems() {
        itemList.clear();
        notifyDataSetChanged();
    }

    /** The items shown, in order (the list itself: changes to an item show at the next bind). */
    public List<T> getItems() {
        return itemList;
    }

    public T getItem(int position) {
        return itemList.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        // Always creates a plain ViewHolder. The cast to VH holds only when VH is ViewHolder
        // itself, so a subclass with its own holder type overrides this method.
        return (VH) new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        bindItem(holder, itemList.get(position), position);
        // Set again on each bind, so a reused row never keeps the click of the item it showed
        // before.
        holder.rootView.setOnClickListener(v -> {
            // Read at tap time, because the position bound above goes stale when items move.
            // NO_POSITION means the row's item was removed or a layout is pending.
            int at = holder.getAdapterPosition();
            if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, at);
            }
        });
    }
}
