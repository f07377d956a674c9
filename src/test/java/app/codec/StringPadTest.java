/*
 * Checks StringPad's padding side and fill, lengths measured in GBK bytes, and its
 * tag-length-value prefix.
 */
package app.codec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Padding and length prefixes of the text fields sent to the reader; lengths count GBK bytes. */
public class StringPadTest {

    @Test
    public void padsOnTheChosenSideUpToTheLength() {
        // Side 1 pads on the right, side 0 on the left; text already longer than the length stays
        // as it is.
        assertEquals("V1.53   ", StringPad.pad("V1.53", " ", 8, 1));
        assertEquals("00042", StringPad.padInt(42, "0", 5, 0));
        assertEquals("123456", StringPad.pad("123456", "0", 3, 0));
    }

    @Test
    public void chineseCharacterCountsTwoBytes() {
        assertEquals("中文 ", StringPad.pad("中文", " ", 5, 1));
    }

    @Test
    public void lengthPrefixIsTagThenZeroPaddedLengthThenValue() {
        // Tag 04, then the value's length 2 padded to three digits, then the value; an empty or
        // null value yields no field at all.
        assertEquals("0400203", StringPad.withLengthPrefix("04", "03", 3));
        assertEquals("", StringPad.withLengthPrefix("05", "", 3));
        assertEquals("", StringPad.withLengthPrefix("05", null, 3));
    }
}
