package app.pos.controller;

import app.codec.HexCodec;

public class MacBlock {
    public byte[] data;
    public byte[] mac = new byte[4];
    public int length;
    public int dataLength;

    /**
     * True only when the buffer length equals length and the first macBuffer.length bytes of mac
     * match the buffer.
     */
    public boolean matches(byte[] macBuffer) {
        return (length == macBuffer.length) && (HexCodec.compareBytes(mac, macBuffer, macBuffer.length) == 0);
    }

    /**
     * Copies paddingLength bytes starting at paddingStartIndex into a new data array and records
     * that count in dataLength.
     */
    public void setData(byte[] macBuffer, int paddingStartIndex, int paddingLength) {
        dataLength = paddingLength;
        data = new byte[dataLength];
        HexCodec.copyBytesAt(data, 0, macBuffer, paddingStartIndex, paddingLength);
    }
}
