/*
 * Carries reader frames over the headset jack: writes go to AudioSession, and reads drain the
 * shared AudioReceiver queue without blocking. The link counts as up only while both the local
 * flag and the headset receiver's plugged state hold.
 */
package com.mf.mpos.message.comm;

import android.content.Context;

import com.mf.mpos.audio.AudioReceiver;
import com.mf.mpos.audio.AudioReceivers;
import com.mf.mpos.audio.AudioSession;

/**
 * Audio-jack link: the reader hangs on the headset socket and the audio SDK's session turns
 * frames into sound and back; the decoded bytes wait in AudioReceiver's queue.
 */
public class CommAudio implements CommChannel {
    private boolean connected = false;

    @Override
    public boolean isConnected() {
        // Rechecks the plug each time, so pulling the reader out ends the link without a
        // disconnect call.
        return connected && AudioReceivers.headsetReceiver != null && AudioReceivers.headsetReceiver.plugged;
    }

    @Override
    public int available() {
        return AudioReceiver.received.size();
    }

    @Override
    public int read(byte[] buf, int offset, int len) {
        int i = 0;
        while (i < len) {
            // poll returns null on an empty queue, so read returns at once with the bytes taken so
            // far, possibly zero.
            Byte b = AudioReceiver.received.poll();
            if (b == null)
                break;
            buf[offset + i++] = b;
        }
        return i;
    }

    @Override
    public int write(byte[] data, int index, int len) {
        return AudioSession.send(data, index, len);
    }

    @Override
    public void clearBuffer() {
        AudioReceiver.received.clear();
    }

    @Override
    public void setContext(Context context) {
        AudioReceivers.register(context);
    }

    @Override
    public boolean connect(String param) {
        AudioSession.reset();
        // Gives false when no headset receiver exists yet or nothing is plugged in.
        connected = AudioReceivers.headsetReceiver != null && AudioReceivers.headsetReceiver.plugged;
        return connected;
    }

    @Override
    public void disconnect() {
        connected = false;
    }

    @Override
    public void reset() {
        connected = false;
        AudioSession.reset();
    }
}
