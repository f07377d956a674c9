/*
 * Checks that GBK gives one byte for an ASCII letter and two for a Chinese character, that concat
 * keeps part order while an empty part adds nothing, and that a null part throws.
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

/** Building a request frame: GBK text and parts joined in order. */
public class ByteArraysTest {

    @Test
    public void encodesGbk() {
        assertArrayEquals(new byte[]{0x41, (byte) 0xD6, (byte) 0xD0}, ByteArrays.encodeGbk("A中"));
    }

    @Test
    public void concatKeepsOrder() {
        byte[] joined = ByteArrays.concat(Arrays.asList(new byte[]{1, 2}, new byte[0], new byte[]{3}));
        assertArrayEquals(new byte[]{1, 2, 3}, joined);
    }

    @Test(expected = NullPointerException.class)
    public void nullPartIsRefused() {
        ByteArrays.concat(Arrays.asList(new byte[]{1}, null));
    }
}
