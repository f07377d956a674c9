// Stand-in for the reader maker's audio SDK (com.mf.mpos.audio, no registry serves it).
// There is no headset modem here: a session only clears its state, and nothing is sent.
package com.mf.mpos.audio;

public class AudioSession {
    public static void reset() {
        AudioReceiver.received.clear();
        AudioReceiver.recvHeaderData = 0;
    }

    /** Returns the number of bytes played to the reader: none, without a modem. */
    public static int send(byte[] data, int index, int len) {
        return 0;
    }
}
