/*
 * Pins HexCodec's byte-level behaviour with small hand-built inputs and exact expected bytes or
 * strings. It covers hex both ways, BCD with odd digit counts, and BCD length-prefixed fields,
 * both raw and GBK. It also covers clipped copies and TLV tag and length parsing into a MacBlock.
 * Each case traces one worked value, so a change in padding, alignment or length encoding shows up
 * as a specific mismatch.
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.pos.controller.MacBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hex, BCD, length-prefixed fields and TLV reading of the reader frames (HexCodec logs through android.util.Log). */
@RunWith(RobolectricTestRunner.class)
public class HexCodecTest {

    /**
     * Takes ints so values above 0x7F can be written without casts. Each one is narrowed to a
     * byte, so 0xFF becomes -1, just as the codec's own bytes would be.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    @Test
    public void hexAndBytesConvertBothWaysIncludingHighBytes() {
        byte[] data = bytes(0x00, 0x0A, 0x7F, 0x80, 0xFF);
        assertEquals("000A7F80FF", HexCodec.bytesToHex(data));
        assertArrayEquals(data, HexCodec.hexToBytes("000a7F80fF"));
        // A null array gives an empty string rather than an exception.
        assertEquals("", HexCodec.bytesToHex(null));
    }

    @Test
    public void oddHexIsPaddedWithZeroAtTheEndOrAtTheFront() {
        // "ABC" has three digits. hexToBytes appends the missing 0, giving AB C0. parseHex with 3
        // and 1 puts the 0 in front instead, giving 0A BC.
        assertArrayEquals(bytes(0xAB, 0xC0), HexCodec.hexToBytes("ABC"));
        assertArrayEquals(bytes(0x0A, 0xBC), HexCodec.parseHex("ABC", 3, 1));
    }

    @Test
    public void badHexPairLeavesItsByteZeroAndKeepsTheRest() {
        // "ZZ" is not hex, so its byte stays 0, and the pair after it still lands at index 2,
        // giving 12 00 34.
        assertArrayEquals(bytes(0x12, 0x00, 0x34), HexCodec.hexToBytes("12ZZ34"));
    }

    @Test
    public void bcdDigitsCountHalfBytesAndOddCountDropsLeadingOrTrailingDigit() {
        byte[] bcd = bytes(0x01, 0x23, 0x45);
        // The count is in digits (half-bytes), not bytes. From 01 23 45, four digits give "0123".
        // Three digits with 0 drop the trailing digit, giving "012"; with 1 they drop the leading
        // one, giving "123".
        assertEquals("0123", HexCodec.bcdBytesToHex(bcd, 4, 0));
        assertEquals("012", HexCodec.bcdBytesToHex(bcd, 3, 0));
        assertEquals("123", HexCodec.bcdBytesToHex(bcd, 3, 1));
    }

    @Test
    public void numberToBcdPadsLeftOrRight() {
        // Twelve in two bytes: with 1 the digits are right-aligned as 00 12, and with 0 they are
        // left-aligned as 12 00.
        assertArrayEquals(bytes(0x00, 0x12), HexCodec.numberToBcd(12, 2, 1));
        assertArrayEquals(bytes(0x12, 0x00), HexCodec.numberToBcd(12, 2, 0));
    }

    @Test
    public void lengthPrefixedFieldCarriesBcdLengthAndReadsBack() {
        byte[] body = new byte[300];
        body[0] = 1;
        body[299] = (byte) 0xEE;
        byte[] field = HexCodec.lengthPrefixed(body);
        // The length 300 is written as two BCD bytes, 03 00, so the field is 2 + 300 = 302 bytes.
        assertEquals(302, field.length);
        assertEquals(0x03, field[0]);
        assertEquals(0x00, field[1]);

        // The field sits at offset 3 of a larger frame, which shows that readLengthPrefixed starts
        // at the given offset.
        byte[] frame = new byte[field.length + 3];
        System.arraycopy(field, 0, frame, 3, field.length);
        assertArrayEquals(body, HexCodec.readLengthPrefixed(frame, 3));

        assertArrayEquals(bytes(0x00, 0x00), HexCodec.lengthPrefixedGbk(""));
        // The GBK form counts encoded bytes, not characters. 中 is the two bytes D6 D0, so its
        // prefix is 00 02. An empty string gives the prefix 00 00 alone.
        assertArrayEquals(bytes(0x00, 0x02, 0xD6, 0xD0), HexCodec.lengthPrefixedGbk("中"));
    }

    @Test
    public void readLengthPrefixedRejectsNonBcdLengthAndShortInput() {
        // 0A is not a valid BCD digit pair, so the length is refused. A single byte is too short
        // to hold a length. Null is handled as well. All three cases give an empty array.
        assertEquals(0, HexCodec.readLengthPrefixed(bytes(0x0A, 0x01, 0x55), 0).length);
        assertEquals(0, HexCodec.readLengthPrefixed(bytes(0x00), 0).length);
        assertEquals(0, HexCodec.readLengthPrefixed(null, 0).length);
    }

    @Test
    public void sizedFieldAlwaysHasTheGivenSize() {
        // With size 4, the two data bytes are followed by zero padding and the prefix says 00 04.
        // With size 2, the third byte is cut off.
        assertArrayEquals(bytes(0x00, 0x04, 0x31, 0x32, 0x00, 0x00),
                HexCodec.lengthPrefixedSized(bytes(0x31, 0x32), 4));
        assertArrayEquals(bytes(0x00, 0x02, 0x31, 0x32),
                HexCodec.lengthPrefixedSized(bytes(0x31, 0x32, 0x33), 2));
    }

    @Test
    public void binaryFieldBecomesAsciiHex() {
        byte[] rsp = bytes(0x1F, 0xA0);
        byte[] ascii = new byte[rsp.length * 2];
        // Each input byte becomes two ASCII hex characters, so two bytes fill four. The return
        // value is the number of characters written.
        assertEquals(4, HexCodec.encodeHexRangeInto(rsp, 0, ascii.length, 0, ascii, 0));
        assertEquals("1FA0", HexCodec.decodeGbk(ascii, 0, ascii.length));
        assertEquals("", HexCodec.decodeGbk(ascii, 0, 0));
    }

    @Test
    public void copyIsClippedToBothArraysAndReportsTheCount() {
        byte[] dest = new byte[4];
        // Three bytes written at index 2 of a four-byte array fit only two, so 7 and 8 are copied
        // and 2 is returned. From source index 2, only the byte 9 remains, so 1 is returned.
        assertEquals(2, HexCodec.copyBytesAt(dest, 2, bytes(7, 8, 9), 0, 3));
        assertArrayEquals(bytes(0, 0, 7, 8), dest);
        assertEquals(1, HexCodec.copyBytesAt(dest, 0, bytes(7, 8, 9), 2, 3));
        assertArrayEquals(bytes(9, 0, 7, 8), dest);
    }

    @Test
    public void tlvTagIsOneOrTwoBytesAndShortLengthIsOneByte() {
        // 9F has its low five bits all set, so its tag takes a second byte, giving 9F 26 with
        // length 02 and value AA BB. The next element starts at offset 5 with tag 95, whose low
        // bits are not all set, so that tag is one byte.
        byte[] tlv = bytes(0x9F, 0x26, 0x02, 0xAA, 0xBB, 0x95, 0x01, 0x80);
        MacBlock block = new MacBlock();
        assertEquals(2, HexCodec.readTag(block, tlv, 0));
        assertArrayEquals(bytes(0x9F, 0x26), new byte[]{block.tag[0], block.tag[1]});
        // A length byte below 0x80 is the length itself. readLength returns 1 for that byte and
        // fills data with the two value bytes that follow.
        assertEquals(1, HexCodec.readLength(block, tlv, 2));
        assertArrayEquals(bytes(0xAA, 0xBB), block.data);

        MacBlock next = new MacBlock();
        assertEquals(1, HexCodec.readTag(next, tlv, 5));
        assertEquals(0x95, next.tag[0] & 0xFF);
    }

    @Test
    public void tlvLongFormLengthsAreBigEndian() {
        byte[] value = new byte[200];
        value[199] = 0x5A;
        byte[] tlv = new byte[2 + value.length];
        // 0x81 means one length byte follows, here 200, so readLength returns 2. In the second
        // case, 0x82 means two length bytes follow, read big-endian: 01 02 is 258, and readLength
        // returns 3.
        tlv[0] = (byte) 0x81;
        tlv[1] = (byte) 200;
        System.arraycopy(value, 0, tlv, 2, value.length);
        MacBlock block = new MacBlock();
        assertEquals(2, HexCodec.readLength(block, tlv, 0));
        assertEquals(200, block.dataLength);
        assertArrayEquals(value, block.data);

        byte[] tlv2 = new byte[3 + 0x0102];
        tlv2[0] = (byte) 0x82;
        tlv2[1] = 0x01;
        tlv2[2] = 0x02;
        MacBlock block2 = new MacBlock();
        assertEquals(3, HexCodec.readLength(block2, tlv2, 0));
        assertEquals(0x0102, block2.dataLength);
    }
}
