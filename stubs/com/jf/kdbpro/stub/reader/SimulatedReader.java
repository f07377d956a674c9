// Stand-in for the MF card reader itself (a Bluetooth SPP device): a simulated reader that reads
// the MF frames PosController sends from its end of the socket and answers each command from its
// own state (serial, version, clock, the keys it is given, what it was sent). A plain device
// stand-in: it does no cryptography. Under Robolectric, the test support's socket shadow hands it
// the socket's streams when the app connects to its address (see README "stubs/").
package com.jf.kdbpro.stub.reader;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SimulatedReader {
    private static final String TAG = "SimulatedReader";
    private static final Charset GBK = Charset.forName("GBK");
    private static final Map<String, SimulatedReader> ON_AIR = new ConcurrentHashMap<>();
    private final Collection<Closeable> links = new ConcurrentLinkedQueue<>();

    public final String address;
    public final String name;
    public final String serial;
    public final String version;

    private String clock;
    private byte manufacturerId;
    private byte[] audioConfig;
    private byte[] mainKey;
    private byte[] mainKeyCheck;
    /** PIN, MAC and track keys (16 bytes each) and their 4-byte check values. */
    private final byte[][] workKeys = new byte[3][];
    private final byte[][] workKeyChecks = new byte[3][];
    private String displayed;
    private byte[] uploaded;
    private byte[] signature;

    public SimulatedReader(String address, String serial, String version) {
        this.address = address;
        this.serial = serial;
        this.version = version;
        this.name = "MF" + serial.substring(Math.max(0, serial.length() - 6));
    }

    /** Makes the reader reachable at its address. */
    public SimulatedReader switchOn() {
        ON_AIR.put(address, this);
        return this;
    }

    /** Takes the reader off the air and drops the connection it is serving. */
    public void switchOff() {
        ON_AIR.remove(address);
        for (Closeable link : links) {
            try {
                link.close();
            } catch (IOException ignored) {
            }
        }
        links.clear();
    }

    /** The master key it holds (16 bytes), or null. */
    public synchronized byte[] mainKey() {
        return mainKey;
    }

    /** The work keys it holds: PIN, MAC and track key (16 bytes each, null before loading). */
    public synchronized byte[][] workKeys() {
        return workKeys.clone();
    }

    /** The readers switched on, as a scan finds them. */
    public static Collection<SimulatedReader> onAir() {
        return ON_AIR.values();
    }

    /** The reader switched on at this address, or null. */
    public static SimulatedReader at(String address) {
        return address == null ? null : ON_AIR.get(address);
    }

    /**
     * Serves one connection: reads frames from the host until the link is closed. Returns the
     * handle that closes it.
     */
    public Closeable serve(final InputStream fromHost, final OutputStream toHost) {
        final boolean[] closed = {false};
        Thread thread = new Thread(() -> {
            while (!closed[0]) {
                try {
                    byte[] frame = readFrame(fromHost);
                    if (frame != null)
                        answer(frame, toHost);
                } catch (IOException e) {
                    // A pipe whose last writer thread ended reports it; the host may write again.
                    sleep(10);
                }
            }
        }, "SimulatedReader-" + name);
        thread.setDaemon(true);
        thread.start();
        Closeable link = () -> {
            closed[0] = true;
            fromHost.close();
            toHost.close();
        };
        links.add(link);
        return link;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    /** Reads one frame; returns null for one that is dropped (bad length, trailer or checksum). */
    private static byte[] readFrame(InputStream in) throws IOException {
        int prev = -1, b;
        while ((b = readByte(in)) != 'F' || prev != 'M')
            prev = b;
        byte[] len = new byte[2];
        readFully(in, len, 0, 2);
        int count = fromBcd(len[0]) * 100 + fromBcd(len[1]);
        if (count < 4)
            return null;
        byte[] frame = new byte[count + 6];
        frame[0] = 'M';
        frame[1] = 'F';
        frame[2] = len[0];
        frame[3] = len[1];
        readFully(in, frame, 4, frame.length - 4);
        int end = frame.length - 2;
        if (frame[4] != 0x2F || frame[end] != 0x02 || xor(frame, 2, end + 1) != frame[end + 1]) {
            Log.w(TAG, "frame dropped");
            return null;
        }
        return frame;
    }

    private static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0)
            throw new IOException("link closed");
        return b;
    }

    private static void readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
        while (len > 0) {
            int n = in.read(buf, off, len);
            if (n < 0)
                throw new IOException("link closed");
            off += n;
            len -= n;
        }
    }

    private static int fromBcd(byte b) {
        int hi = (b >> 4) & 0x0F, lo = b & 0x0F;
        return hi > 9 || lo > 9 ? -1000 : hi * 10 + lo;
    }

    private static byte toBcd(int v) {
        return (byte) (((v / 10) << 4) | (v % 10));
    }

    private static byte xor(byte[] b, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++)
            x ^= b[i];
        return x;
    }

    private synchronized void answer(byte[] frame, OutputStream out) throws IOException {
        int command = ((frame[5] & 0xFF) << 8) | (frame[6] & 0xFF);
        byte id = frame[7];
        Request req = new Request(frame, 8, frame.length - 2);
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        String result = "00";
        switch (command) {
            case 0x1D04: { // set clock: 14 ASCII digits, manufacturer id
                String time = new String(req.bytes(14), GBK);
                manufacturerId = req.next();
                boolean valid = time.matches("\\d{14}");
                if (valid)
                    clock = time;
                push(out, 0x1DAB, id, lengthPrefixed(("clock " + (valid ? "set to " + time : "unchanged")).getBytes(GBK)));
                reply.write(valid ? 0 : 1);
                break;
            }
            case 0x1DAA: // audio modem settings: leading number, packet length, fudu, terminal type
                if (req.left() != 6)
                    result = "01";
                else
                    audioConfig = req.bytes(6);
                break;
            case 0x1D08: // status: 0 idle
                reply.write(0);
                break;
            case 0x8008: // info: serial, master key loaded, 0, version, model, Bluetooth name
                reply.write(lengthPrefixed(serial.getBytes(GBK)));
                reply.write(mainKey != null ? 1 : 0);
                reply.write(0);
                reply.write(lengthPrefixed(version.getBytes(GBK)));
                reply.write(lengthPrefixed("M60".getBytes(GBK)));
                reply.write(lengthPrefixed(name.getBytes(GBK)));
                break;
            case 0x800B: { // terminal info: TLV tusn, the caller's random, the loaded keys' check values
                String random = new String(req.field(), GBK);
                ByteArrayOutputStream checks = new ByteArrayOutputStream();
                if (mainKeyCheck != null)
                    checks.write(mainKeyCheck);
                for (byte[] c : workKeyChecks)
                    if (c != null)
                        checks.write(c);
                ByteArrayOutputStream tlv = new ByteArrayOutputStream();
                tlv(tlv, 1, serial.getBytes(GBK));
                tlv(tlv, 2, random.getBytes(GBK));
                tlv(tlv, 3, hex(checks.toByteArray()).getBytes(GBK));
                reply.write(lengthPrefixed(tlv.toByteArray()));
                break;
            }
            case 0x3A22: // master key: type, usage, index, key 8 + 8, check value 4
                if (req.left() != 23) {
                    reply.write(1);
                } else {
                    req.bytes(3);
                    mainKey = req.bytes(16);
                    mainKeyCheck = req.bytes(4);
                    reply.write(0);
                }
                break;
            case 0x3A23: // work keys: usage, flag, then three groups of key 8 + 8 and check 4
                if (req.left() != 62) {
                    reply.write(1);
                } else {
                    req.bytes(2);
                    for (int i = 0; i < 3; i++) {
                        workKeys[i] = req.bytes(16);
                        workKeyChecks[i] = req.bytes(4);
                    }
                    reply.write(0);
                }
                break;
            case 0x1A22: { // MAC: algorithm, data; the 8-byte XOR of the blocks with the MAC key
                req.next();
                byte[] data = req.field();
                byte[] mac = new byte[8];
                for (int i = 0; i < data.length; i++)
                    mac[i % 8] ^= data[i];
                if (workKeys[1] != null)
                    for (int i = 0; i < 8; i++)
                        mac[i] ^= workKeys[1][i];
                reply.write(mac);
                break;
            }
            case 0x1A26: { // data: key index, data; XORed with the track key
                req.next();
                byte[] data = req.field();
                for (int i = 0; workKeys[2] != null && i < data.length; i++)
                    data[i] ^= workKeys[2][i % 16];
                reply.write(data);
                break;
            }
            case 0x800F: { // show text: seconds, text, config; answers the number of lines shown
                req.next();
                displayed = new String(req.field(), GBK);
                reply.write(displayed.split("\n", -1).length);
                break;
            }
            case 0x8012: // transaction settings: the reader starts waiting for a card (status 1)
                push(out, 0x800A, id, new byte[]{1});
                reply.write(0);
                break;
            case 0x8019: { // upload: progress per 256-byte block, then the data back in a card result
                uploaded = req.field();
                int blocks = Math.max(1, (uploaded.length + 255) / 256);
                for (int i = 1; i <= blocks; i++)
                    push(out, 0x9015, id, new byte[]{(byte) i, (byte) blocks});
                ByteArrayOutputStream tlv = new ByteArrayOutputStream();
                tlv(tlv, 1, new byte[]{0});
                tlv(tlv, 28, uploaded);
                reply.write(lengthPrefixed(tlv.toByteArray()));
                break;
            }
            case 0x9019: // signature: accepted (0) when there is one
                signature = req.bytes(req.left());
                reply.write(signature.length > 0 ? 0 : 1);
                break;
            default:
                Log.w(TAG, "no answer to command " + Integer.toHexString(command));
                return;
        }
        send(out, command, (byte) ((id + 1) & 0x7F), result, reply.toByteArray());
    }

    private static void push(OutputStream out, int command, byte id, byte[] payload) throws IOException {
        send(out, command, id, "00", payload);
    }

    private static void send(OutputStream out, int command, byte id, String result, byte[] payload) throws IOException {
        int count = payload.length + 2 + 4;
        byte[] f = new byte[count + 6];
        f[0] = 'M';
        f[1] = 'F';
        f[2] = toBcd(count / 100);
        f[3] = toBcd(count % 100);
        f[4] = 0x2F;
        f[5] = (byte) (command >> 8);
        f[6] = (byte) command;
        f[7] = id;
        f[8] = (byte) result.charAt(0);
        f[9] = (byte) result.charAt(1);
        System.arraycopy(payload, 0, f, 10, payload.length);
        f[f.length - 2] = 0x02;
        f[f.length - 1] = xor(f, 2, f.length - 1);
        out.write(f);
        out.flush();
    }

    private static byte[] lengthPrefixed(byte[] b) {
        byte[] r = new byte[b.length + 2];
        r[0] = toBcd(b.length / 100);
        r[1] = toBcd(b.length % 100);
        System.arraycopy(b, 0, r, 2, b.length);
        return r;
    }

    private static void tlv(ByteArrayOutputStream out, int tag, byte[] value) throws IOException {
        out.write(tag);
        out.write(value.length >> 8);
        out.write(value.length);
        out.write(value);
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02X", x));
        return sb.toString();
    }

    /** Reads the content of a request frame. */
    private static class Request {
        final byte[] b;
        int pos;
        final int end;

        Request(byte[] b, int pos, int end) {
            this.b = b;
            this.pos = pos;
            this.end = end;
        }

        int left() {
            return end - pos;
        }

        byte next() {
            return pos < end ? b[pos++] : 0;
        }

        byte[] bytes(int n) {
            n = Math.max(0, Math.min(n, left()));
            byte[] r = new byte[n];
            System.arraycopy(b, pos, r, 0, n);
            pos += n;
            return r;
        }

        /** A 2-byte BCD length and that many bytes. */
        byte[] field() {
            int n = fromBcd(next()) * 100 + fromBcd(next());
            return bytes(n);
        }
    }
}
