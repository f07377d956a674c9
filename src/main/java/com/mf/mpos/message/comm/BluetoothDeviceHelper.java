/*
 * Turns Android's asynchronous GATT calls into blocking calls for one remote device chosen by
 * setDeviceAddress. Each blocking method first calls beginWait, which clears waitResult and
 * records the calling method's name. It then starts the GATT operation and polls waitResponse
 * until one of three things happens: the inner GattCallback stores a status through completeWait,
 * a timeout passes, or ConnectControl.cancelled is set. completeWait accepts a callback only if
 * its flag contains the recorded name, so results for other operations are logged and dropped.
 * Bytes from characteristic notifications are appended to the public receivedData queue for
 * readers outside this class.
 */
package com.mf.mpos.message.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import sdk.device.control.ConnectControl;

import java.util.concurrent.ConcurrentLinkedQueue;

public class BluetoothDeviceHelper {

    private Context            context;
    private BluetoothDevice    device = null;;
    private GattCallback       gattCallback = new GattCallback();;
    private BluetoothGatt      gatt = null;;
    /**
     * Set only by connect after a STATE_CONNECTED result and cleared by disconnect2; a disconnect
     * callback alone does not clear it.
     */
    boolean          connected = false;

    /**
     * Null while an operation is pending; otherwise the status or state a callback delivered, or
     * one of the local codes -1 (cancelled), -2 (disconnected) or -3 (timed out).
     */
    Object           waitResult = null;
    /**
     * Name of the method that last called beginWait; completeWait matches callback flags against
     * it.
     */
    String           waitFuncName = null;

    /**
     * Zero-length array used only as the monitor for updates to waitResult and waitFuncName.
     */
    private byte[]                lock = new byte[0];
    /**
     * Notification bytes in arrival order.
     */
    public ConcurrentLinkedQueue<Byte> receivedData = new ConcurrentLinkedQueue<Byte>();

    public BluetoothDeviceHelper(Context context)
    {
        device = null;
        this.context = context;
        new Handler(context.getMainLooper());
        HandlerThread handlerThread = new HandlerThread("BluetoothDeviceHelper");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
    }

    private Object waitForResult()
    {
        // Characteristic and descriptor operations wait at most one second, while connect and
        // discoverServices2 wait five.
        return waitResponse(1000);
    }

    public boolean isConnected()
    {
        log("isConnected " + connected);
        return connected;
    }

    /**
     * These setters store negative codes, so callers comparing with GATT_SUCCESS (0) or
     * STATE_CONNECTED (2) see failure.
     */
    void setTimedOut()
    {
        synchronized(lock) {
            waitResult = -3;
        }
    }

    void setCancelled()
    {
        synchronized(lock) {
            waitResult = -1;
        }
    }

    /**
     * Also called from onConnectionStateChange on a disconnect, so an operation still waiting,
     * such as a write, ends with -2 unless completeWait then overwrites it.
     */
    void setDisconnected()
    {
        synchronized(lock) {
            waitResult = -2;
        }
    }

    void beginWait()
    {
        synchronized(lock) {
            waitResult = null;
            // Index 0 of the trace is beginWait itself, so index 1 is its caller. When that caller
            // is named waitret, the name one frame further up is used instead. For example,
            // writeCharacteristic2 records "writeCharacteristic2".
            StackTraceElement[] elements = (new Exception()).getStackTrace();

            waitFuncName = (new Exception()).getStackTrace()[1].getMethodName();
            if (waitFuncName.compareTo("waitret") == 0)
                waitFuncName = elements[2].getMethodName();

            log(waitFuncName + " " + "waitret begin");
        }
    }

    /**
     * Blocking waits are refused on the thread of the context's main looper; waitResponse uses
     * this check.
     */
    boolean isMainThread()
    {
        long id1 = Thread.currentThread().getId();
        long id2 = context.getMainLooper().getThread().getId();
        if (id1 == id2) {
            return true;
        } else {
            return false;
        }
    }

    public boolean connect()
    {
        // beginWait must run before connectGatt so the cleared result and the recorded name
        // "connect" are in place before the connection callback can arrive.
        beginWait();
        // autoConnect is true. The handle is kept even if the wait fails, so a later disconnect2
        // can close it.
        gatt = getDevice2().connectGatt(context, true, gattCallback);
        if (gatt != null)
        {
            log("connectGatt " + getDevice2().getAddress());
            Object ret = waitResponse(5000);
            // Only newState 2 (STATE_CONNECTED) marks the helper connected; timeout (-3), cancel
            // (-1) or disconnect (0 or -2) leaves it false.
            if ((ret != null) && ((int)ret== BluetoothProfile.STATE_CONNECTED))
                connected = true;
        }

        return isConnected();
    }

    public boolean disconnect2()
    {
        // When connected, waits up to a second for the disconnect callback before closing; the
        // wait's result is not checked, so close runs even after a timeout.
        if (connected)
        {
            beginWait();
            getGatt().disconnect();
            log("disconnect " + getGatt().getDevice().getAddress());
            waitResponse(1000);
            getGatt().close();
            gatt = null;

            connected = false;
        }
        else if (gatt != null)
        {
            gatt.close();
            gatt = null;
        }
        return !isConnected();
    }

    public boolean discoverServices2()
    {
        beginWait();
        // If the stack does not accept the request, returns false without waiting.
        boolean ret = getGatt().discoverServices();
        if (ret)
        {
            Object wret = waitResponse(5000);
            // wret is non-null here because waitResponse replaces a missing result with -1 or -3.
            if ((int)wret == BluetoothGatt.GATT_SUCCESS)
                ret = true;
            else
                ret = false;
        }
        log("discoverServices " + ret);

        return ret;
    }

    public android.bluetooth.BluetoothGatt getGatt()
    {
        // With no handle, a new callback and an autoConnect connection are created and returned at
        // once without waiting, and connected is not updated.
        if (gatt == null)
        {
            gattCallback = new GattCallback();;
            gatt = getDevice2().connectGatt(context, true, gattCallback);
        }

        return gatt;
    }

    public void setDeviceAddress(String address)
    {
        // connect and getGatt use the device stored here, so this must be called first.
        device = findDevice(address);
    }

    public BluetoothDevice findDevice(String address)
    {

        BluetoothManager btMgr = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter btAdapter = btMgr.getAdapter();

        // getRemoteDevice builds a device object for the address without scanning and throws
        // IllegalArgumentException for a malformed address.
        return btAdapter.getRemoteDevice(address);
    }

    private void log(String msg)
    {
        Log.v("BluetoothDeviceHelper", msg);
    }

    public BluetoothDevice getDevice2()
    {
        return device;
    }

    // Stores the callback result only if it belongs to the operation currently being waited on
    private void completeWait(String flag, int newState)
    {
        synchronized(lock) {
            log(waitFuncName + " setwaitret " + flag + " " + Integer.toString(newState));
            // Example: waitFuncName "discoverServices2" becomes "discoverServices", which is found
            // in flag "discoverServices"; "connect" and "disconnect" are both found in
            // "connect|disconnect". A null name means no match, and the result is dropped.
            String name = (waitFuncName != null && waitFuncName.endsWith("2")) ? waitFuncName.substring(0, waitFuncName.length() - 1) : waitFuncName;
            if (name == null || flag.indexOf(name) == -1)
                log("setwaitret2 error !!! newState=" + newState + " waitfuncname=" + waitFuncName + " flag=" + flag);
            else
                waitResult = newState;
        }
    }

    public boolean writeCharacteristic2(BluetoothGattCharacteristic characteristic)
    {
        beginWait();
        boolean ret = getGatt().writeCharacteristic(characteristic);
        log("writeCharacteristic value=" + toHex(characteristic.getValue()) + " ret=" + ret);
        if (ret) {
            // Success only when the write callback reports GATT_SUCCESS within a second. A
            // callback arriving after the timeout still matches the name and replaces -3 until the
            // next beginWait.
            Object wret = waitForResult();
            if ((int)wret == BluetoothGatt.GATT_SUCCESS)
                ret = true;
            else
                ret = false;
        }
        return ret;
    }

    private void sleepMillis(int millis)
    {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException localInterruptedException) {
            localInterruptedException.printStackTrace();
        }
    }

    private Object waitResponse(int ms)
    {
        // On the main looper thread no wait happens; waitResult is set to 0 and returned at once,
        // and callers compare it as GATT_SUCCESS.
        if (isMainThread()) {
            log(waitFuncName + " " + "waitret not end (MainThread!!!)");
            waitResult = 0;
            return waitResult;
        }
        long t1 = System.currentTimeMillis();
        // Polls every 100 ms, so a result is noticed up to about 100 ms late; with 1000 ms the
        // loop checks roughly ten times.
        while((System.currentTimeMillis()-t1) < ms)
        {
            if (waitResult != null)
                break;
            if (ConnectControl.cancelled) {
                break;
            }
            sleepMillis(100);
        }
        // A result still missing after the loop becomes -1 if cancelled or -3 otherwise, so
        // callers can cast the return to int.
        if (waitResult != null)
            log(waitFuncName + " " + "waitret end " + waitResult.toString());
        else if (ConnectControl.cancelled)
        {
            log(waitFuncName + " " + "waitret end  cancel");
            setCancelled();
        }
        else
        {
            log(waitFuncName + " " + "waitret end  timeout");
            setTimedOut();
        }
        return waitResult;
    }

    public boolean setNotification(BluetoothGattCharacteristic characteristic, boolean enable){
        // Changes local notification delivery only; it neither waits nor triggers a completion
        // callback.
        boolean flag = this.getGatt().setCharacteristicNotification(characteristic, enable);
        log("setCharacteristicNotification enable "+enable+" ret = "+flag);
        return flag;
    }

    public boolean writeDescriptor2(BluetoothGattDescriptor descriptor)
    {
        beginWait();
        boolean ret = getGatt().writeDescriptor(descriptor);
        log("writeDescriptor " + ret);
        // Returns whether the write was started; the callback status is waited for but not
        // checked.
        if (ret)
            waitForResult();
        return ret;
    }

    public boolean readCharacteristic2(BluetoothGattCharacteristic characteristic)
    {
        beginWait();
        boolean ret = getGatt().readCharacteristic(characteristic);
        log("readCharacteristic " + ret);
        if (ret) {
            // Success only when onCharacteristicRead reports GATT_SUCCESS within a second; the
            // callback logs the value read.
            Object wret = waitForResult();
            if ((int)wret == BluetoothGatt.GATT_SUCCESS)
                ret = true;
            else
                ret = false;
        }
        return ret;
    }

    String hexRange(byte[] data, int index, int len)
    {
        // toHex passes index 0 and the full length, so every byte is printed; for example {0x0A,
        // 0xFF} gives "[0AFF]".
        StringBuffer str = new StringBuffer();
        str.append("[");
        for(int i = index; i < len - index; i++)
            str.append(String.format("%02X", data[i]));
        str.append("]");
        return str.toString();
    }

    String toHex(byte[] data)
    {
        // A null array prints as "null" instead of throwing.
        if (data == null)
            return "null";
        else
            return hexRange(data, 0, data.length);
    }

    /**
     * Each completion callback forwards its status to completeWait with a flag naming the
     * operation it finishes.
     */
    class GattCallback extends BluetoothGattCallback
    {
        public GattCallback()
        {

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            super.onCharacteristicChanged(gatt, characteristic);
            log("onCharacteristicChanged:" + toHex(characteristic.getValue()) );
            byte[] data = characteristic.getValue();

            // Locking the queue keeps one notification's bytes contiguous with respect to other
            // code that locks the same queue.
            synchronized (receivedData) {
                for(int i = 0; i < data.length; i++)
                {
                    receivedData.add(data[i]);
                }
            }

            log("onCharacteristicChanged: queueData size = " + receivedData.size());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            super.onCharacteristicRead(gatt, characteristic, status);
            log("onCharacteristicRead status = " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                log(toHex(characteristic.getValue()));
            }
            completeWait("readCharacteristic", status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            log("onCharacteristicWrite status=" + status);
            completeWait("writeCharacteristic", status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            log("onConnectionStateChange status=" + status + " newState=" + newState);

            // The cases are the BluetoothProfile states 0 to 3 and only log.
            switch (newState)
            {
                case 0:
                {
                    log("STATE_DISCONNECTED");
                    break;
                }

                case 1:
                {
                    log("STATE_CONNECTING");
                    break;
                }

                case 2:
                {
                    log("STATE_CONNECTED");
                    break;
                }

                case 3:
                {
                    log("STATE_DISCONNECTING");
                    break;
                }

                default:
                {
                    break;
                }
            }
            // A disconnect first sets -2. completeWait then replaces it with 0 only if connect or
            // disconnect2 is pending, so other waiting operations end with -2.
            if (newState == BluetoothGatt.STATE_DISCONNECTED)
                setDisconnected();
            completeWait("connect|disconnect", newState);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            log("onDescriptorRead status=" + status + ":");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                log(toHex(descriptor.getValue()));
            }

            completeWait("readDescriptor", status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            log("onDescriptorWrite status=" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                log(toHex(descriptor.getValue()));
            }
            completeWait("writeDescriptor", status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            log("onReadRemoteRssi rssi=" + rssi + " status=" + status);
            completeWait("readRemoteRssi", status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            log("onReliableWriteCompleted status=" + status);
            completeWait("executeReliableWrite", status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            log("onServicesDiscovered status=" + status);
            // discoverServices2 records "discoverServices2", which matches this flag once its
            // trailing 2 is removed.
            completeWait("discoverServices", status);
        }

    }

}
