package com.jf.kdbpro.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.bean.BluetoothItem;

import java.util.ArrayList;

/**
 * Card readers found by the Bluetooth scan, in the order reported; the tapped one is marked.
 */
public class BluetoothItemAdapter extends BeanListAdapter<BluetoothItem> {

    public BluetoothItemAdapter(Context context) {
        // Starts empty with its own list, so addItem and clearItems never touch a caller's list.
        super(context, new ArrayList<>(), R.layout.item_bluetooth_device);
    }

    public void addItem(BluetoothItem item) {
        // The list is not redrawn until notifyDataSetChanged; setSelectedPosition also redraws.
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    /** Marks the item at position as the chosen reader and unmarks the others. */
    public void setSelectedPosition(int position) {
        // A position out of range, such as -1, unmarks every item.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View row, BluetoothItem item, int position) {
        ((TextView) row.findViewById(R.id.device_name)).setText(item.getName());
        ((TextView) row.findViewById(R.id.device_address)).setText(item.getAddress());
        ((TextView) row.findViewById(R.id.device_state)).setText(item.isSelected() ? "连接中"
                : item.getBondState() == BluetoothDevice.BOND_BONDED ? "已配对" : "");
        row.setBackgroundColor(item.isSelected() ? Color.rgb(0xF5, 0xF5, 0xF5) : Color.WHITE);
    }
}
