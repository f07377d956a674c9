/*
 * Connects Robolectric's Bluetooth shadows to SimulatedReader. switchOn enables the default
 * adapter and names the reader's device. The Socket shadow looks up the remote address on connect
 * and hands the reader both ends of the socket's streams. The Adapter shadow broadcasts
 * ACTION_FOUND for each reader on air once discovery starts. Both shadows must be named in the
 * test's config, and the static last gives a test the socket of the most recent successful
 * connect.
 */
package com.jf.kdbpro.stub.reader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.Closeable;
import java.io.IOException;

/**
 * Puts SimulatedReader on Robolectric's Bluetooth: a socket connected to a switched-on reader's
 * address carries its frames, and discovery finds the readers. Use with
 * {@code @Config(shadows = {ReaderLink.Socket.class, ReaderLink.Adapter.class})}.
 */
public class ReaderLink {
    /** Switches the reader on with Bluetooth enabled and the device named as a scan shows it. */
    public static BluetoothDevice switchOn(SimulatedReader reader) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Turns the adapter on before the device is fetched, so the app sees Bluetooth enabled
        // when it goes looking for the reader.
        adapter.enable();
        BluetoothDevice device = adapter.getRemoteDevice(reader.address);
        Shadows.shadowOf(device).setName(reader.name);
        reader.switchOn();
        return device;
    }

    @Implements(BluetoothSocket.class)
    public static class Socket extends ShadowBluetoothSocket {
        /** The socket connected last. */
        public static volatile Socket last;
        @RealObject
        BluetoothSocket real;
        /**
         * Handle returned by SimulatedReader.serve; closing it ends the reader's side of the link.
         * It is null before connect and after close.
         */
        private Closeable link;

        @Implementation
        @Override
        protected void connect() throws IOException {
            BluetoothDevice device = real.getRemoteDevice();
            // A socket with no remote device is looked up with a null address.
            SimulatedReader reader = SimulatedReader.at(device == null ? null : device.getAddress());
            // Thrown before super.connect, so a socket to an address with no reader is never
            // marked connected and never becomes last.
            if (reader == null)
                throw new IOException("read failed, socket might closed or timeout");
            super.connect();
            // serve gets the stream on which the app's writes arrive and the stream that feeds the
            // app's reads, so the reader answers frames through the socket itself.
            link = reader.serve(getOutputStreamSink(), getInputStreamFeeder());
            // Set only after the connect has succeeded, so last never refers to a socket whose
            // connect failed.
            last = this;
        }

        @Implementation
        @Override
        protected void close() throws IOException {
            // The shadow's own close runs first; link is then closed once and cleared, so a second
            // close does nothing more to the reader.
            super.close();
            if (link != null)
                link.close();
            link = null;
        }
    }

    @Implements(BluetoothAdapter.class)
    public static class Adapter extends ShadowBluetoothAdapter {
        @Implementation
        @Override
        protected boolean startDiscovery() {
            // Readers are announced only when the base shadow reports that discovery has started.
            boolean started = super.startDiscovery();
            if (started) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // One ACTION_FOUND broadcast per reader on air, each carrying that reader's device
                // and sent through the application, so every registered receiver hears of each
                // reader.
                for (SimulatedReader reader : SimulatedReader.onAir()) {
                    Intent found = new Intent(BluetoothDevice.ACTION_FOUND)
                            .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(reader.address));
                    RuntimeEnvironment.getApplication().sendBroadcast(found);
                }
            }
            return started;
        }
    }
}
