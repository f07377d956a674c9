// Stand-in for the reader maker's device SDK (sdk.device.control, no registry serves it):
// a flag that stops BluetoothDeviceHelper's waits when a connect is cancelled.
package sdk.device.control;

public class ConnectControl {
    public static volatile boolean cancelled = false;
}
