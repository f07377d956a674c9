package com.jf.kdbpro.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Hex and byte helpers, and the kind of a scanned payment code. */
public final class ByteUtil {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteUtil() {
    }

    public static byte[] hexToBytes(String hex) {
        // Odd-length text drops its last digit, so "ABC" gives one byte 0xAB. A non-hex pair
        // throws NumberFormatException.
        int n = hex.length() / 2;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    static String bytesToHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask undoes sign extension: byte 0xF0 is -16, and -16 >> 4 is -1, which masks to
            // 15, giving "F".
            out[2 * i] = HEX[(bytes[i] >> 4) & 0x0F];
            out[2 * i + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    /** length bytes from offset. */
    public static byte[] subBytes(byte[] src, int offset, int length) {
        // Past the end of src the copy is padded with zero bytes. A negative offset, or one past
        // src.length, throws.
        return Arrays.copyOfRange(src, offset, offset + length);
    }

    /** The UTF-8 bytes of the text as upper-case hex: "AB" gives "4142". */
    public static String encodeHex(String text) {
        return bytesToHex(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The kind of a payment code shown by a customer: "00" UnionPay (19 digits from 62), "01" WeChat
     * (18 digits from 10 to 15), "02" Alipay (16 to 24 digits from 25 to 30); "" for anything else.
     */
    public static String parseQrCodeType(String code) {
        if (code == null || !code.matches("\\d{16,24}")) {
            return "";
        }
        // The regex guarantees two digits here, so parseInt cannot throw.
        int head = Integer.parseInt(code.substring(0, 2));
        if (head == 62 && code.length() == 19) {
            return "00";
        }
        if (head >= 10 && head <= 15 && code.length() == 18) {
            return "01";
        }
        // Any length from 16 to 24 counts here, so a 19-digit code from 25 is Alipay.
        if (head >= 25 && head <= 30) {
            return "02";
        }
        return "";
    }
}
