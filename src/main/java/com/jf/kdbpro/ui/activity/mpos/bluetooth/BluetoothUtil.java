package com.jf.kdbpro.ui.activity.mpos.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

/** Discovery and enabling on a Bluetooth adapter that may be null (no Bluetooth on the phone). */
public final class BluetoothUtil {
    /**
     * Static helpers only; no instances.
     */
    private BluetoothUtil() {
    }

    /**
     * Does nothing when there is no adapter or no discovery is running.
     */
    public static void cancelDiscovery(BluetoothAdapter adapter) {
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }

    public static void startDiscovery(BluetoothAdapter adapter) {
        if (adapter != null) {
            adapter.startDiscovery();
        }
    }

    public static boolean isEnabled(BluetoothAdapter adapter) {
        return adapter != null && adapter.isEnabled();
    }

    /** Asks the user to turn Bluetooth on; the answer comes to onActivityResult under requestCode. */
    public static void requestEnable(Activity activity, int requestCode) {
        // The system asks the user. The result is RESULT_OK when Bluetooth was turned on and
        // RESULT_CANCELED otherwise.
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }
}
