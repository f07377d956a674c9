/*
 * Splits one field of a response packet into tag-length-value entries and stores them in a map
 * keyed by tag byte. Typed getters then read from that map. A missing tag gives null for bytes,
 * strings and hex, 0 for integers and false for isTrue. The map is never cleared, so repeated
 * parseTlv calls add to earlier entries, and a repeated tag keeps its last value.
 */
package app.reader.result;

import android.util.Log;
import app.codec.HexCodec;
import app.message.ResponsePacket;

import java.util.HashMap;

public class TlvResult extends ResultBase {

    HashMap<Byte, byte[]> tlvMap = new HashMap<>();

    /**
     * each entry: 1 byte tag, 2 byte big-endian length, value
     */
    public void parseTlv(ResponsePacket packet) {
        byte[] b = packet.readField();
        int i = 0, len;
        byte t;
        while (i < b.length) {
            t = b[i++];
            // A tag without two length bytes after it stops parsing, and the entries already read
            // are kept.
            if (b.length - i < 2) {
                break;
            }
            // The length is big-endian: bytes 0x01 0x02 give 1 * 256 + 2 = 258.
            len = bytesToIntRange(b, i, 2);
            i += 2;
            Log.d("CommTLVResult", "loadFromRecv len:" + len);
            // A length that runs past the end of the field stops parsing without storing a partial
            // value.
            if (len > b.length - i) {
                break;
            }
            byte[] v = new byte[len];
            System.arraycopy(b, i, v, 0, len);
            tlvMap.put(t, v);
            i += len;
        }
    }

    /**
     * Returns the stored array itself, so changes made by a caller show up in the map.
     */
    public byte[] getBytes(byte t) {
        if (tlvMap.containsKey(t)) {
            return tlvMap.get(t);
        } else {
            return null;
        }
    }

    public int getInt(byte t) {

        return bytesToInt(getBytes(t));
    }

    public String getString(byte t) {
        if (getBytes(t) != null) {
            // Decodes the bytes with the platform default charset.
            return new String(getBytes(t));
        } else {
            return null;
        }
    }

    public String getHex(byte t) {
        byte[] dat = getBytes(t);
        if (dat != null) {
            // Renders each byte as two hex digits, so the string is twice the byte count long.
            return HexCodec.bcdBytesToHex(dat, dat.length * 2, 0);

        } else {
            return null;
        }
    }

    public String getStringByTag(CardReadResult.CardField t) {
        return getString(t.toByte());
    }

    public int getIntByTag(CardReadResult.CardField t) {
        return getInt(t.toByte());
    }

    public String getHexByTag(CardReadResult.CardField t) {
        return getHex(t.toByte());
    }


    static int bytesToInt(byte[] b) {
        if (b != null) {
            return bytesToIntRange(b, 0, b.length);
        } else {
            return 0;
        }
    }

    /**
     * Builds the value big-endian, one byte per step; more than four bytes wrap around and keep
     * only the low 32 bits.
     */
    static int bytesToIntRange(byte[] b, int offset, int len) {
        if (b != null) {
            int j = 0;
            for (int i = 0; i < len; i++) {
                j *= 256;
                int t = b[offset + i] & 0xff;
                j += t;
            }
            return j;
        } else {
            return 0;
        }
    }

    public boolean isTrueByTag(CardReadResult.CardField t) {
        return isTrue(t.toByte());
    }

    public boolean isTrue(byte t) {
        // Only a value that decodes to exactly 1 counts as true, so both 01 and 00 01 count; 02
        // and missing tags count as false.
        return getInt(t) == 1;
    }

}
