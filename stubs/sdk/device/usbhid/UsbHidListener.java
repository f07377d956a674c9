// Stand-in for the reader maker's USB-HID SDK (sdk.device.usbhid, no registry serves it).
package sdk.device.usbhid;

public interface UsbHidListener {
    void onUsbHidDeviceConnected(UsbHidDevice device);

    void onUsbHidDeviceConnectFailed(UsbHidDevice device);
}
