package app.pos.controller;

import app.codec.HexCodec;

public class MacBlock {
    public byte[] data;
    public byte[] tag = new byte[4];
    public int tagLength;
    public int dataLength;

    /**
     * True only when the given tag's length equals tagLength and the first tag.length bytes of
     * this block's tag match it.
     */
    public boolean matchesTag(byte[] tag) {
        return (tagLength == tag.length) && (HexCodec.compareBytes(this.tag, tag, tag.length) == 0);
    }

    /**
     * Copies paddingLength bytes starting at paddingStartIndex into a new data array and records
     * that count in dataLength.
     */
    public void setData(byte[] buffer, int paddingStartIndex, int paddingLength) {
        dataLength = paddingLength;
        data = new byte[dataLength];
        HexCodec.copyBytesAt(data, 0, buffer, paddingStartIndex, paddingLength);
    }
}
