package com.jf.kdbpro.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.bean.BluetoothItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Card readers found by the Bluetooth scan, in the order reported; the tapped one is marked.
 */
public class BluetoothItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<BluetoothItem> items = new ArrayList<>();

    public BluetoothItemAdapter(Context context) {
        this.context = context;
    }

    public void addItem(BluetoothItem item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    /** Marks the item at position as the chosen reader and unmarks the others. */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BluetoothItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bluetooth_device, parent, false);
        }
        BluetoothItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.device_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.device_address)).setText(item.getAddress());
        ((TextView) convertView.findViewById(R.id.device_state)).setText(item.isSelected() ? "连接中"
                : item.getBondState() == BluetoothDevice.BOND_BONDED ? "已配对" : "");
        convertView.setBackgroundColor(item.isSelected() ? Color.rgb(0xF5, 0xF5, 0xF5) : Color.WHITE);
        return convertView;
    }
}
