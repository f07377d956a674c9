// Stand-in for the reader maker's USB-HID SDK (sdk.device.usbhid, no registry serves it):
// a thread that reads the opened device's input reports into a byte queue.
package sdk.device.usbhid;

import java.util.concurrent.ConcurrentLinkedQueue;

public class UsbHidConnection {
    public ConcurrentLinkedQueue<Byte> receivedData = new ConcurrentLinkedQueue<>();
    private volatile Thread reader;

    public void start() {
        final UsbHidDevice device = UsbHidDevice.opened;
        reader = new Thread(() -> {
            byte[] report = new byte[64];
            while (reader == Thread.currentThread() && device != null) {
                int n = device.read(report, 200);
                if (n < 0) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                synchronized (receivedData) {
                    for (int i = 0; i < n; i++)
                        receivedData.add(report[i]);
                }
            }
        }, "UsbHidConnection");
        reader.setDaemon(true);
        reader.start();
    }

    public void stop() {
        reader = null;
    }
}
