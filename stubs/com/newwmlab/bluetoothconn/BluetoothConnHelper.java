// Stand-in for com.newwmlab.bluetoothconn (a vendor Bluetooth helper no registry serves):
// before an RFCOMM connect it stops any discovery, which would otherwise slow the connect down.
package com.newwmlab.bluetoothconn;

import android.bluetooth.BluetoothAdapter;

public class BluetoothConnHelper {
    public static void prepareConnect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isDiscovering())
            adapter.cancelDiscovery();
    }
}
