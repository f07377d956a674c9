package com.jf.kdbpro.ui.activity.mpos.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.jf.kdbpro.common.base.BaseActivity;

/**
 * A screen that follows Bluetooth while it lives: the adapter's state, discovery start and end, each
 * device found and bond changes are handed to the hooks with their broadcast Intent.
 */
public abstract class BaseBluetoothActivity extends BaseActivity {
    /**
     * Kept in a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than the five in the filter falls through and is ignored.
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                onAdapterStateChanged(intent);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                onDiscoveryStarted(intent);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                onDiscoveryFinished(intent);
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                onDeviceFound(intent);
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                onBondStateChanged(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // No handler is given, so onReceive and every hook run on the main thread. The receiver
        // stays registered until onDestroy, including while the screen is in the background.
        registerReceiver(bluetoothReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(bluetoothReceiver);
        super.onDestroy();
    }

    public abstract void onAdapterStateChanged(Intent intent);

    public abstract void onDiscoveryStarted(Intent intent);

    public abstract void onDiscoveryFinished(Intent intent);

    public abstract void onDeviceFound(Intent intent);

    public abstract void onBondStateChanged(Intent intent);
}
