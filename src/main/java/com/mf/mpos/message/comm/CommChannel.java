package com.mf.mpos.message.comm;

import android.content.Context;

/**
 * A byte link to the reader. MessageComm's reader thread polls available() and read(); one
 * sender at a time calls write().
 */
public interface CommChannel {
    boolean isConnected();

    int available();

    int read(byte[] buf, int offset, int len);

    int write(byte[] data, int index, int len);

    void clearBuffer();

    void setContext(Context context);

    /**
     * For the Bluetooth links param is the device address; the audio link ignores it.
     */
    boolean connect(String param);

    void disconnect();

    void reset();
}
