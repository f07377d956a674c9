/*
 * Byte-buffer, hex and BCD helpers for packing and unpacking messages. bcdBytesToHex produces hex
 * text, and encodeHexInto and bytesToHex build on it. parseHex turns hex text back into bytes,
 * which numberToBcd and the lengthPrefixed methods use to write two-byte BCD length headers.
 * copyBytesAt is the bounded copy shared by copyRange, decodeString and the packing methods, and
 * readTag and readLength parse TLV headers into a MacBlock. Most methods catch and print
 * exceptions and return a fallback value instead of throwing.
 */
package app.codec;

import app.pos.controller.MacBlock;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * 十六进制相关方法
 *
 */

@SuppressLint("DefaultLocale")
public class HexCodec {
    /**
     * Public and mutable: toGbkBytes reads it on every call, so reassigning it changes the
     * encoding for every caller of that method.
     */
    public static String charset = "GBK";

    /**
     * 用字节ch从position开始填充数组desc，长度为len
     *
     * @param desc    目标数组
     * @param ch      填充值
     * @param len     填充长度
     */
    public static void fill(byte[] desc, int position, int ch, int len) {
        // ch is cut to its low eight bits, so 0x141 writes 0x41. An index past the end is caught
        // only after the earlier positions have already been written.
        try {
            for (int i = 0; i < len; i++) {
                desc[position + i] = (byte) (ch & 0xFF);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用字节ch从头开始填充数组desc，长度为len
     *
     * @param desc    目标数组
     * @param ch      填充值
     * @param len     填充长度
     */
    public static void fillAt(byte[] desc, int ch, int len) {
        fill(desc, 0, ch, len);
    }

    /**
     * 使用GBK编码将字符串转为字节数组，空串返回null
     */
    public static byte[] toGbkBytes(String src) {
        byte[] bytes = null;
        // An empty string yields null rather than an empty array, and a null src throws a
        // NullPointerException at this check.
        if (src.length() > 0) {
            try {
                bytes = src.getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * 数组的byte copy
     *
     * @param desc    目标数组
     * @param srcBuf  原始数组
     * @param len      拷贝的数据长度
     */
    public static int copyBytes(byte[] desc, byte[] srcBuf, int len) {
        return copyBytesAt(desc, 0, srcBuf, 0, len);
    }

    /**
     * 数组的byte copy：从src到desc
     *
     * @param desc  目标数组
     * @param srcBuf  原始数组
     * @param len      拷贝的数据长度
     * @param msgoff   目标数组位置
     * @param srcoff   原始数组位置
     */
    public static int copyBytesAt(byte[] desc, int msgoff, byte[] srcBuf,
                               int srcoff, int len) {
        try {
            // The two clamps shrink len to what fits after msgoff and what remains after srcoff.
            // With a 4-byte destination, msgoff 2 and len 5, only two bytes are copied and 2 is
            // returned.
            if (len > desc.length - msgoff)
                len = desc.length - msgoff;

            if (len > srcBuf.length - srcoff)
                len = srcBuf.length - srcoff;

            for (int i = 0; i < len; i++) {
                desc[msgoff + i] = srcBuf[srcoff + i];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return len;
    }

    /**
     * 数组的byte compare
     *
     * @param src    比较数据源
     * @param dstbuf 目标数据源
     * @param len      比较的数据长度
     */
    public static int compareBytes(byte[] src, byte[] dstbuf, int len) {
        return compareBytesAt(src, 0, dstbuf, 0, len);
    }

    /**
     * 数组的byte compare：位置不一样
     *
     * @param src    比较数据源
     * @param dstbuf 目标数据源
     * @param len      比较的数据长度
     * @param srcoff   比较源位置
     * @param dstoff   比较目标位置
     */
    public static int compareBytesAt(byte[] src, int srcoff, byte[] dstbuf,
                                     int dstoff, int len) {
        try {
            for (int i = 0; i < len; i++) {
                // Bytes compare as signed values, so 0x80 (-128) sorts below 0x7F, and the first
                // differing byte decides the sign.
                if (src[i + srcoff] > dstbuf[i + dstoff])
                    return 1;
                if (src[i + srcoff] < dstbuf[i + dstoff]) {
                    return -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as reading past either array, reports -1, the same value as
            // "less than".
            return -1;
        }
        return 0;
    }

    /**
     * bcd码用字符串显示
     *
     * @param data   欲转换的bcd码数据
     * @param len    表示bcd码的个数
     * @param latpos 如果len是奇数，且latpos==1,表示把第一位丢弃
     */
    public static String bcdBytesToHex(byte[] data, int len, int latpos) {
        int off = 0;
        String revStr = "";
        String sub = "";
        // len counts hex digits, so (len + 1) / 2 bytes are read, and each byte becomes two
        // uppercase digits.
        for (off = 0; off < (len + 1) / 2; off++) {
            sub = Integer.toHexString(data[off] & 0xff);
            sub = sub.toUpperCase();

            if (sub.length() == 1) {
                revStr += "0" + sub;
            } else {
                revStr += sub;
            }
        }
        // With an odd len and latpos 1 the leading digit is dropped; otherwise the trailing one
        // is. For {0x01, 0x23} and len 3, "0123" becomes "123" or "012".
        int beginIndex = 0;
        if ((len & 1) == 1 && latpos == 1)
            beginIndex = beginIndex + 1;
        revStr = safeSubstring(revStr, beginIndex, beginIndex + len);
        return revStr;
    }

    /**
     * 十六进制到字符
     * @param src  十六进制数组
     * @param pos  源数组起始位置
     * @param size 拷贝的字节数，同时作为bcd码的个数
     * @param len  如果size是奇数，且len==1,表示把第一位丢弃
     * @param msg  目标数组
     * @param msgoff 目标数组位置
     */
    public static int encodeHexRangeInto(byte[] src, int pos, int size, int len, byte[] msg, int msgoff) {
        // Takes size bytes from pos, then passes size on as the digit count, so only the first
        // (size + 1) / 2 bytes of the slice are read.
        byte[] data = copyRange(src, pos, size);
        return encodeHexInto(data, size, len, msg, msgoff);
    }

    /**
     * ascll到字符码
     * @param src  十六进制数组
     * @param size 表示bcd码的个数
     * @param len  如果size是奇数，且len==1,表示把第一位丢弃
     * @param msg  目标数组
     * @param msgoff 目标数组位置
     * @return 写入的字节数，失败返回-1
     */
    public static int encodeHexInto(byte[] src, int size, int len, byte[] msg, int msgoff) {
        String result = bcdBytesToHex(src, size, len);
        byte[] temp = toGbkBytes(result);
        // Returns -1 when the hex text is empty (for example size 0), because toGbkBytes gives
        // null for an empty string. Otherwise it returns the text length, even if copyBytesAt cut
        // the write short at the end of msg.
        int hexLen = -1;
        if (temp != null) {
            hexLen = temp.length;
            copyBytesAt(msg, msgoff, temp, 0, hexLen);
        }
        return hexLen;
    }

    /**
     * 将十六进制字符串转为字节数组
     */
    public static byte[] hexToBytes(String in) {
        // Uses the whole string length with flag 0, so an odd-length string gets a trailing 0
        // digit.
        return parseHex(in, in.length(), 0);
    }

    /**
     * 字符码到ascll
     */
    public static String bytesToHex(byte[] data) {
        if (data == null)
            return "";
        // Doubling the length asks for every nibble, so no digit is dropped and the result has
        // twice data.length characters.
        return bcdBytesToHex(data, data.length * 2, 0);
    }

    /**
     * 将字符转16进制数：奇数取偶，向后补0
     *
     * @param flag 1 奇数向前补0
     */
    public static byte[] parseHex(String in, int len, int flag) {
        String bufIn = in;
        // Odd input is padded to even length. With flag 1, "ABC" becomes "0ABC" and gives {0x0A,
        // 0xBC}; otherwise it becomes "ABC0" and gives {0xAB, 0xC0}.
        if (len % 2 == 1) {
            if (flag == 1)
                bufIn = "0" + bufIn;
            else
                bufIn = bufIn + "0";
        }
        // The size reduces to (len + 1) / 2 bytes.
        byte[] bufBCD = new byte[(len + 1) / 2 * 2 / 2];
        for (int i = 0; i < bufIn.length(); i = i + 2) {
            String value = HexCodec.safeSubstring(bufIn, i, i + 2);
            try {
                value = "0x" + value;
                // Each pair is decoded as a "0x" literal. A pair that fails to parse is logged and
                // leaves its byte zero.
                int hex = Integer.decode(value);
                bufBCD[i / 2] = (byte) hex;
            } catch (Exception e) {
                Log.v("error", "asc2hex error");
            }
        }

        return bufBCD;
    }

    /**
     * 数字转bcd：typ为0时后补0，否则前补0
     */
    public static byte[] numberToBcd(int amount, int len, int typ) {
        String number = String.valueOf(amount);
        int leftLen = len * 2 - number.length();
        int i = 0;
        if (leftLen > 0) {
            if (typ == 0) {
                // 条件随number变长而重新计算
                for (i = 0; i < len * 2 - number.length(); i++)
                    number = number + "0";
            } else {
                // For a non-zero typ the decimal is zero-padded to len * 2 digits, and each pair
                // of decimal digits packs into one byte: amount 123 with len 2 gives "0123" and
                // then {0x01, 0x23}.
                number = String.format("%0" + len * 2 + "d", amount);
            }
        }
        // typ doubles as parseHex's flag, which chooses the side on which an odd digit string is
        // padded.
        return parseHex(number, len * 2, typ);
    }

    /**
     * 从数组src中拷贝数据，最终即length长度
     */
    public static byte[] copyRange(byte[] src, int begin, int lenght) {
        // The result always has the requested length, and bytes past the end of src stay zero
        // because copyBytesAt clamps the copy.
        byte bt[] = new byte[lenght];
        copyBytesAt(bt, 0, src, begin, lenght);
        return bt;
    }

    /**
     * 16进制数据显示
     */
    public static void logHex(String tag, String name, byte[] data, int len) {
        int i = 0, value = 0;
        String buf = name + " ";
        for (i = 0; i < len; i++) {
            // Bytes are lifted to 0..255 and padded to two digits, so -1 prints as "FF" and 5 as
            // "05". All digits are joined after the name into one log line.
            value = data[i];
            if (value < 0)
                value = value + 256;
            String tmp = Integer.toHexString(value).toUpperCase();
            if (value < 0x10) {
                tmp = "0" + tmp;
            }

            buf = buf + tmp;
            if ((i + 1) % 16 == 0) {
            }
        }
        if (buf != null)
            Log.i(tag, buf);
    }

    /**
     * 有符号转无符号，byte --> unsign byte --> int
     */
    public static int toUnsigned(byte b) {
        // Adding 256 maps negative bytes onto 128..255; for example (byte) 0x9F, which is -97,
        // becomes 159.
        int value = b;
        return value < 0 ? value + 256 : value;
    }

    /**
     * Tlv 标签解析
     */
    public static int readTag(MacBlock block, byte data[], int i) {
        // A first byte whose low five bits are all set marks a two-byte tag, and any other byte
        // marks a one-byte tag. The method returns how many tag bytes were copied into block.tag.
        if ((data[i] & 0x1f) == 0x1f) {
            block.tagLength = 2;
        } else {
            block.tagLength = 1;
        }
        HexCodec.copyBytesAt(block.tag, 0, data, i, block.tagLength);
        return block.tagLength;
    }

    /**
     * Tlv 长度解析
     */
    public static int readLength(MacBlock block, byte data[], int i) {
        // Returns how many length bytes were consumed and sets block.dataLength and the value
        // starting at the byte after them. A 0x00 length byte, or a form above 0x83, returns 0 and
        // leaves block untouched.
        if (data[i] == 0x0) {
            return 0;
        } else if (0x80 > (data[i] & 0xFF)) {
            block.dataLength = data[i];
            block.setData(data, i + 1, block.dataLength);
            return 1;
        } else if (0x81 == (data[i] & 0xFF)) {
            i++;
            block.dataLength = data[i] & 0xFF;
            block.setData(data, i + 1, block.dataLength);
            return 2;
        } else if (0x82 == (data[i] & 0xFF)) {
            i++;
            // In the long forms the first byte gives the count of big-endian length bytes that
            // follow. For example 0x82 0x01 0x00 means 256 value bytes starting three bytes after
            // the original i, and 3 is returned.
            block.dataLength = ((data[i] & 0xFF) << 8) + (data[i + 1] & 0xFF);
            block.setData(data, i + 2, block.dataLength);
            return 3;
        } else if (0x83 == (data[i] & 0xFF)) {
            i++;
            block.dataLength = ((data[i] & 0xFF) << 16) + ((data[i + 1] & 0xFF) << 8) + (data[i + 2] & 0xFF);

            block.setData(data, i + 3, block.dataLength);
            return 4;
        } else {
            return 0;
        }
    }

    /**
     * 安全截取字符串：s.substring(x, y)，end小于0时截取到末尾，出错返回空串
     */
    public static String safeSubstring(String temp, int start, int end) {
        String result = "";
        try {
            // A negative end means "to the end of the string". A bad range is printed and yields
            // the empty string.
            if (end >= 0)
                result = temp.substring(start, end);
            else
                result = temp.substring(start);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 8583报文定长解析
     */
    public static String decodeString(byte[] data, int offset, int size, String charset) {
        if (size <= 0)
            return "";
        // copyRange zero-fills when fewer than size bytes remain, so the decoded text can end in
        // NUL characters. An unsupported charset name gives the empty string.
        byte[] d = copyRange(data, offset, size);
        String content = "";
        try {
            content = new String(d, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * 解析定长字符串
     */
    public static String decodeGbk(byte[] data, int offset, int size) {
        return HexCodec.decodeString(data, offset, size, "GBK");
    }

    /**
     * 变长域解析：二进制2字节A+ A字节（或字符）码
     */
    public static byte[] readLengthPrefixed(byte[] data, int start) {
        byte[] result = new byte[0];
        if (data == null || data.length < start + 2)
            return result;
        // The two header bytes are read as BCD: they are printed as hex digits and then parsed as
        // decimal, so {0x01, 0x23} means 123. A byte with a non-decimal nibble fails the parse and
        // leaves the result empty.
        String length = String.format("%02x%02x", data[start], data[start + 1]);
        try {
            int len = Integer.parseInt(length);
            result = new byte[len];
            // The copy is clamped to the bytes actually present, so a short buffer leaves the tail
            // of result zero.
            HexCodec.copyBytesAt(result, 0, data, start + 2, len);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * 变长域组包bytes：二进制2字节+包体
     */
    public static byte[] lengthPrefixed(byte[] body) {
        byte[] result;
        if (body != null) {
            result = new byte[body.length + 2];
            // The header is body.length as two front-padded BCD bytes, so a 123-byte body starts
            // with 0x01 0x23. A null body produces only a 00 00 header.
            copyBytes(result, numberToBcd(body.length, 2, 1), 2);
            copyBytesAt(result, 2, body, 0, body.length);
        } else {
            result = new byte[2];
            copyBytes(result, numberToBcd(0, 2, 1), 2);
        }
        return result;
    }

    /**
     * 变长域组包String：二进制2字节+包体
     */
    public static byte[] lengthPrefixedGbk(String body) {
        // toGbkBytes turns an empty string into null, so it also produces just the 00 00 header.
        return lengthPrefixed(toGbkBytes(body));
    }

    /**
     * 固定长度组包
     */
    public static byte[] lengthPrefixedSized(byte[] body, int size) {
        byte[] result = new byte[size + 2];
        // The header records size, not the body's length. A shorter body leaves the rest zero, and
        // a longer one is cut at size.
        copyBytes(result, numberToBcd(size, 2, 1), 2);
        if (body != null)
            copyBytesAt(result, 2, body, 0, size);
        return result;
    }

    public static void sleepMillis(long millis) {
        try {
            // An interrupt ends the sleep early and is only printed; Thread.sleep clears the
            // thread's interrupt flag when it throws.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
