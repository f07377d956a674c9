/*
 * Pads strings to a target width measured in GBK bytes, and builds a header of prefix plus length
 * in front of a string.
 */
package app.codec;

import java.io.UnsupportedEncodingException;

/**
 * 字符串补齐工具
 *
 */
public class StringPad {
    public static String padInt(int number, String c, int l, int pos) {
        return pad(String.valueOf(number), c, l, pos);
    }

    public static String pad(String src, String c, int l, int pos) {
        int count = (toGbkBytes(src)).length;
        int len = (toGbkBytes(c)).length;
        // Adds one c at a time, on the left for pos 0 and on the right otherwise, until the GBK
        // byte count reaches l; pad("7", "0", 3, 0) gives "007". A multi-byte c can overshoot l.
        while (count < l) {
            if (pos == 0)
                src = c + src;
            else
                src = src + c;
            count += len;
        }
        return src;
    }

    public static byte[] toGbkBytes(String src) {
        byte[] bytes = null;
        try {
            bytes = src.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 前缀 + 补齐到l位的src长度 + src；src为空时返回空串
     */
    public static String withLengthPrefix(String prefix, String src, int l) {
        if (src != null && src.length() > 0) {
            // The length written is src.length() in chars, zero-padded on the left to l: prefix
            // "A", src "hello" and l 3 give "A005hello".
            String lengthPrefix = prefix + padInt(src.length(), "0", l, 0);
            return lengthPrefix + src;
        } else
            return "";
    }
}
