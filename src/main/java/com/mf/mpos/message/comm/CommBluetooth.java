/*
 * Connects an RFCOMM socket to a validated address through BluetoothManagerBase and keeps its
 * streams for reads and writes. A stream error or end of stream closes the link and the call
 * reports 0 bytes, after which isConnected is false. read blocks as InputStream.read does until a
 * byte arrives, so available is the non-blocking way to look for data.
 */
package com.mf.mpos.message.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Classic Bluetooth (SPP/RFCOMM) link: BluetoothManagerBase opens the socket to the reader's
 * address, and the socket's streams carry the frames.
 */
public class CommBluetooth implements CommChannel {
    private static final String TAG = "CommBluetooth";
    private Context context;
    private BluetoothSocket socket;
    private InputStream input;
    private OutputStream output;

    @Override
    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    @Override
    public int available() {
        try {
            return input != null ? input.available() : 0;
        } catch (IOException e) {
            Log.e(TAG, "available: " + e.getMessage());
            disconnect();
            return 0;
        }
    }

    @Override
    public int read(byte[] buf, int offset, int len) {
        try {
            int read = input.read(buf, offset, len);
            // -1 means the reader closed the stream; it is reported as 0 bytes with the link
            // dropped.
            if (read < 0) {
                disconnect();
                return 0;
            }
            return read;
        } catch (IOException e) {
            Log.e(TAG, "read: " + e.getMessage());
            disconnect();
            return 0;
        }
    }

    @Override
    public int write(byte[] data, int index, int len) {
        try {
            output.write(data, index, len);
            output.flush();
            // The whole range is written or an exception is thrown, so success always reports len.
            return len;
        } catch (IOException e) {
            Log.e(TAG, "write: " + e.getMessage());
            disconnect();
            return 0;
        }
    }

    @Override
    public void clearBuffer() {
        try {
            if (input != null)
                input.skip(input.available());
        } catch (IOException e) {
            Log.e(TAG, "clearBuffer: " + e.getMessage());
        }
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean connect(String address) {
        if (isConnected())
            disconnect();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // An invalid or missing address fails before any socket is opened, after any earlier link
        // was already closed.
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address))
            return false;
        BluetoothDevice device = adapter.getRemoteDevice(address);
        BluetoothSocket connected = BluetoothManagerBase.connectDevice(device);
        if (connected == null)
            return false;
        try {
            input = connected.getInputStream();
            output = connected.getOutputStream();
        } catch (IOException e) {
            Log.e(TAG, "connect: " + e.getMessage());
            try {
                connected.close();
            } catch (IOException ignored) {
            }
            return false;
        }
        // Stored only after both streams were obtained, so isConnected is never true without them.
        socket = connected;
        return true;
    }

    @Override
    public void disconnect() {
        BluetoothSocket closing = socket;
        // Cleared before close so isConnected reads false at once, and a second disconnect does
        // nothing.
        socket = null;
        if (closing != null) {
            try {
                closing.close();
            } catch (IOException e) {
                Log.e(TAG, "disconnect: " + e.getMessage());
            }
        }
    }

    @Override
    public void reset() {
        disconnect();
    }
}
