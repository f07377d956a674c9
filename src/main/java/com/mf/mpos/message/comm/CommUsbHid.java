/*
 * Implements CommChannel over a USB HID device. connect finds and opens the device, then blocks
 * until the listener reports the result. On success it starts a UsbHidConnection, whose
 * receivedData queue holds incoming bytes. read, available and clearBuffer all work on that queue,
 * while write splits outgoing data into 64-byte reports sent straight to the device. The device
 * handle is static and shared by all instances, while connection and connected are per instance.
 */
package com.mf.mpos.message.comm;

import sdk.device.usbhid.UsbHidConnection;
import sdk.device.usbhid.UsbHidDevice;
import sdk.device.usbhid.UsbHidListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public class CommUsbHid implements CommChannel {
    /**
     * Static, so every CommUsbHid instance and every getUsbDevice caller see the same handle;
     * disconnect sets it back to null.
     */
    private static UsbHidDevice usbDevice = null;
    private Context context = null;
    private boolean connected = false;
    private UsbHidConnection connection;

    public static UsbHidDevice getUsbDevice() {
        return usbDevice;
    }

    @Override
    public int available() {
        // Number of received bytes still queued, or 0 when the queue is absent.
        if(connection.receivedData!=null)
        return connection.receivedData.size();
        return 0; }

    @Override
    public boolean isConnected() {
        // A null device counts as disconnected whatever connected holds.
        if(usbDevice==null)return  false;
        return connected; }

    @Override
    public void clearBuffer() {
        if(connection.receivedData!=null)
            connection.receivedData.clear();
    }

    /**
     * Does not block: it copies queued bytes into buf from offset until len bytes are taken or the
     * queue runs dry. With 10 bytes queued and len 64 it returns 10, and with nothing queued it
     * returns 0.
     */
    @Override
    public int read(byte[] buf, int offset, int len) {
        if(usbDevice!=null){
            int i = 0;
            while(i < len)
            {
                if(connection.receivedData.isEmpty())
                {
                    break;
                }
                // Each poll holds the queue's monitor, so it does not overlap other code that
                // synchronizes on the same queue.
                synchronized(connection.receivedData)
                {
                    buf[i + offset] = connection.receivedData.poll();
                    i++;
                }
            }
            return i;
        }
        return  0;
    }

    @Override
    public void setContext(Context context) {
        this.context=context;
    }

    @Override
    public boolean connect(String param) {
        if (isConnected()==true)return true;
        usbDevice=null;

        // findDevice is static, so calling it through the null reference does not dereference it;
        // the device is looked up afresh on every connect.
        usbDevice=usbDevice.findDevice(context,5552,42240);
        if(usbDevice!=null )
        {
            // The latch turns the asynchronous listener into a blocking call. await has no
            // timeout, so connect returns only after one of the two callbacks has run.
            final CountDownLatch latch = new CountDownLatch(1);
            usbDevice.connect(context,new UsbHidListener(){
                @Override
                public void onUsbHidDeviceConnected(UsbHidDevice device){
                    Log.d("CommUsbHid", "onUsbHidDeviceConnected");
                    // Any earlier connection is stopped before a new one starts, so only one
                    // reader fills the queue.
                    if(connection!= null)
                    {
                        connection.stop();
                        connection= null;
                    }
                    connection = new UsbHidConnection();
                    connection.start();
                    connected = true;
                    latch.countDown();
                }

                @Override
                public void onUsbHidDeviceConnectFailed(UsbHidDevice device){
                    Log.d("CommUsbHid", "onUsbHidDeviceConnectFailed");
                    connected = false;
                    latch.countDown();
                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return connected;
    }

    @Override
    public void disconnect() {
        // connected is cleared first, then the reader is stopped, and only then is the device
        // closed.
        try {
            connected = false;
            if (connection!= null)
            {
                connection.stop();
                connection = null;
            }
            if (usbDevice != null)
                usbDevice.close();
            usbDevice = null;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs attach and detach events; it changes no connection state.
     */
    protected class USBReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            final String action = intent.getAction();

            switch (action) {
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    Log.d("CommUsbHid", "USBReceiver:android.hardware.usb.action.USB_DEVICE_DETACHED");
                    break;

                case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                    Log.d("CommUsbHid", "USBReceiver:android.hardware.usb.action.USB_DEVICE_ATTACHED");
                    break;
            }
        }
    }
    /**
     * Does nothing, so reset leaves both the connection and the queue as they are.
     */
    @Override
    public void reset(){}
    @Override
    public int write(byte[] data, int index, int len) {
        if(usbDevice!=null) {
            // Rounds len up to whole 64-byte reports. For example, len 100 gives 2 reports:
            // data[index..index+64) and data[index+64..index+128).
            int packetCount = len / 64;
            if ((len % 64) != 0) packetCount++;
            byte[] paddedData = new byte[packetCount * 64];
            java.util.Arrays.fill(paddedData, (byte) 0);
            System.arraycopy(data, 0, paddedData, 0, len);
            Log.d("CommUsbHid", "CommUsbHid packetSize:" + packetCount);
            Log.d("CommUsbHid", "CommUsbHid index:" + index);
            Log.d("CommUsbHid", "CommUsbHid len:" + len);

            // send in 64-byte HID reports
            for (int i = 0; i < packetCount; i++) {

                // Arrays.copyOfRange fills positions past the end of data with zeros, so a short
                // final report still goes out as 64 bytes.
                byte[] report = Arrays.copyOfRange(data, i * 64 + index, (i + 1) * 64 + index);

                usbDevice.write(report, 64);
            }
            // Returns len regardless of what usbDevice.write did.
            return len;
        }
        return 0;
    }
}
