// Stand-in for the reader maker's USB-HID SDK (sdk.device.usbhid, no registry serves it):
// finds the reader among Android's USB devices by vendor and product id, opens it and moves
// 64-byte HID reports over its interrupt endpoints.
package sdk.device.usbhid;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

public class UsbHidDevice {
    /** The device opened last; UsbHidConnection reads its reports. */
    static volatile UsbHidDevice opened;
    private final UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbInterface hidInterface;
    private UsbEndpoint in;
    private UsbEndpoint out;

    private UsbHidDevice(UsbDevice device) {
        this.device = device;
    }

    public static UsbHidDevice findDevice(Context context, int vendorId, int productId) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null)
            return null;
        for (UsbDevice d : manager.getDeviceList().values()) {
            if (d.getVendorId() == vendorId && d.getProductId() == productId)
                return new UsbHidDevice(d);
        }
        return null;
    }

    public void connect(Context context, UsbHidListener listener) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null || !manager.hasPermission(device) || device.getInterfaceCount() == 0) {
            listener.onUsbHidDeviceConnectFailed(this);
            return;
        }
        connection = manager.openDevice(device);
        hidInterface = device.getInterface(0);
        if (connection == null || !connection.claimInterface(hidInterface, true)) {
            close();
            listener.onUsbHidDeviceConnectFailed(this);
            return;
        }
        for (int i = 0; i < hidInterface.getEndpointCount(); i++) {
            UsbEndpoint e = hidInterface.getEndpoint(i);
            if (e.getDirection() == UsbConstants.USB_DIR_IN)
                in = e;
            else
                out = e;
        }
        opened = this;
        listener.onUsbHidDeviceConnected(this);
    }

    /** Sends one report, through the OUT endpoint or else as a SET_REPORT control request. */
    public int write(byte[] report, int len) {
        if (connection == null)
            return -1;
        if (out != null)
            return connection.bulkTransfer(out, report, len, 1000);
        return connection.controlTransfer(0x21, 0x09, 0x0200, hidInterface.getId(), report, len, 1000);
    }

    /** Reads one report into buf; returns its length, or a negative value when none came. */
    int read(byte[] buf, int timeoutMillis) {
        if (connection == null || in == null)
            return -1;
        return connection.bulkTransfer(in, buf, buf.length, timeoutMillis);
    }

    public void close() {
        if (opened == this)
            opened = null;
        if (connection != null) {
            if (hidInterface != null)
                connection.releaseInterface(hidInterface);
            connection.close();
            connection = null;
        }
    }
}
