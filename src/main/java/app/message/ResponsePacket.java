/*
 * Wraps a received frame, or a negative error code held in length, and reads its fields through a
 * cursor that starts after the eight header bytes and the two result digits. Each read method
 * advances the cursor, so fields must be read in the order they sit in the frame.
 */
package app.message;

import app.codec.HexCodec;
import app.pos.controller.CommResult;

public class ResponsePacket {

    int pos = 10;// skip frame header and result code

    public byte[] data;
    public int length;

    public ResponsePacket (byte[] data, int len) {
      this.data = data;
      this.length = len;
    }

    public int getCode() {
        // Lengths of 7 or less, negative error codes included, give 0.
        if (length > 7)
            return (data[5] & 0xFF) * 256 + (data[6] & 0xFF);
        return 0;
    }

    public CommResult getResult() {
        // Negative lengths go through toResultCode. Otherwise bytes 8 and 9 are read as two ASCII
        // digits and used as an index into CommResult, so "00" gives its first constant; digits
        // that do not parse or fall outside the enum give OTHERERR.
        if (length < 0)
            return MessageComm.toResultCode(length);

        try {
            return CommResult.values()[Integer.parseInt(new String(data, 8, 2))];
        } catch (Exception ex) {
        }

        return CommResult.OTHERERR;
    }

    public boolean hasMore() {
        // This returns true while pos is more than 2 bytes before the end, that is, until only
        // the trailer remains.
        return pos < length - 2;
    }

    public byte readByte() {
        return data[pos++];
    }
    
    public byte[] readField() {
        byte[] fvalue = HexCodec.readLengthPrefixed(data, pos);
        // The two-byte length prefix is skipped along with the value.
        pos += 2;
        pos += fvalue.length;
        return fvalue;
    }

    String decodeString(byte[] buffer, int index, int count) {
        return HexCodec.decodeGbk(buffer, index, count);
    }

    public byte[] readBytes(int length) {
        byte[] value = new byte[length];
        HexCodec.copyBytesAt(value, 0, data, pos, length);
        pos += length;
        return value;
    }

    public String readString(boolean needBinToAscii) {
        byte[] rsp = readField();

        // With needBinToAscii the field goes through a buffer twice its size before decoding, two
        // characters per byte.
        if (needBinToAscii) {
            byte[] temp = new byte[rsp.length * 2];
            HexCodec.encodeHexRangeInto(rsp, 0, temp.length, 0, temp, 0);
            return decodeString(temp, 0, temp.length);
        } else {
            return decodeString(rsp, 0, rsp.length);
        }
    }
}
