// Stand-in for the reader maker's audio SDK (com.mf.mpos.audio, no registry serves it):
// the bytes decoded from the headset line, kept in a queue CommAudio reads.
package com.mf.mpos.audio;

import java.util.concurrent.ConcurrentLinkedQueue;

public class AudioReceiver {
    /** Frame-header bytes recognised in the current exchange (MessageComm logs it). */
    public static volatile int recvHeaderData = 0;
    public static final ConcurrentLinkedQueue<Byte> received = new ConcurrentLinkedQueue<>();
}
