/*
 * Connects by address, scans the discovered GATT services for a notifying and a writable
 * characteristic, and switches notifications on. Incoming bytes then pile up in the helper's
 * receivedData queue, which available and read drain without blocking. setContext must come first,
 * since connect builds the helper from the stored context. isConnected also needs a write
 * characteristic, so a half-set link reads as down.
 */
package com.mf.mpos.message.comm;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.util.UUID;

/**
 * Bluetooth LE link over BluetoothDeviceHelper: after service discovery the first notifying
 * characteristic brings the reader's bytes into the helper's queue, and frames go out through
 * the first writable characteristic in 20-byte pieces (the default ATT payload).
 */
public class CommBle implements CommChannel {
    /** Client Characteristic Configuration descriptor, which switches notifications on. */
    private static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int CHUNK = 20;
    private Context context;
    private BluetoothDeviceHelper helper;
    private BluetoothGattCharacteristic writeCharacteristic;

    @Override
    public boolean isConnected() {
        return helper != null && helper.isConnected() && writeCharacteristic != null;
    }

    @Override
    public int available() {
        return helper != null ? helper.receivedData.size() : 0;
    }

    @Override
    public int read(byte[] buf, int offset, int len) {
        int i = 0;
        while (i < len && helper != null) {
            Byte b = helper.receivedData.poll();
            if (b == null)
                break;
            buf[offset + i++] = b;
        }
        return i;
    }

    @Override
    public int write(byte[] data, int index, int len) {
        int sent = 0;
        // Sends at most CHUNK bytes per write and stops on a failed write or a dropped link,
        // returning what went out: 45 bytes go as 20, 20 and 5, and a failure on the second piece
        // returns 20.
        while (sent < len && isConnected()) {
            int n = Math.min(CHUNK, len - sent);
            byte[] piece = new byte[n];
            System.arraycopy(data, index + sent, piece, 0, n);
            writeCharacteristic.setValue(piece);
            if (!helper.writeCharacteristic2(writeCharacteristic))
                break;
            sent += n;
        }
        return sent;
    }

    @Override
    public void clearBuffer() {
        if (helper != null)
            helper.receivedData.clear();
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean connect(String address) {
        // Drops any earlier helper and write characteristic first; the scan below only fills
        // writeCharacteristic while it is null, so a stale one would otherwise survive.
        disconnect();
        helper = new BluetoothDeviceHelper(context);
        helper.setDeviceAddress(address);
        if (!helper.connect() || !helper.discoverServices2()) {
            disconnect();
            return false;
        }
        BluetoothGattCharacteristic notify = null;
        // Takes the first notifying and the first writable characteristic across all services; one
        // characteristic may serve as both.
        for (BluetoothGattService service : helper.getGatt().getServices()) {
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                int props = c.getProperties();
                if (notify == null && (props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
                    notify = c;
                if (writeCharacteristic == null && (props & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0)
                    writeCharacteristic = c;
            }
        }
        if (notify == null || writeCharacteristic == null) {
            disconnect();
            return false;
        }
        // Notifications are enabled on the local side, then on the reader by writing the CCC
        // descriptor when it has one.
        helper.setNotification(notify, true);
        BluetoothGattDescriptor ccc = notify.getDescriptor(CCC_UUID);
        if (ccc != null) {
            ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            helper.writeDescriptor2(ccc);
        }
        return true;
    }

    @Override
    public void disconnect() {
        // Cleared before the helper goes so that isConnected turns false and a running write loop
        // stops.
        writeCharacteristic = null;
        if (helper != null)
            helper.disconnect2();
        helper = null;
    }

    @Override
    public void reset() {
        disconnect();
    }
}
