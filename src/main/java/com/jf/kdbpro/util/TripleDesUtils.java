package com.jf.kdbpro.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** 3DES (DESede/ECB/PKCS5Padding, text in UTF-8, cipher text in upper-case hex) and MD5. */
public final class TripleDesUtils {
    /** The key of values the app keeps on the device (e.g. the saved user name). */
    public static final String DEFAULT_KEY = "com.jf.kdbpro.local.key!";

    private TripleDesUtils() {
    }

    public static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
        // PKCS5 always adds 1 to 8 padding bytes. A 5-byte text gives 8 bytes (16 hex chars), and
        // an 8-byte text gives 16 bytes.
        return ByteUtil.bytesToHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String hex, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
        // hex must hold a whole number of 8-byte blocks made with the same key, or doFinal throws.
        return new String(cipher.doFinal(ByteUtil.hexToBytes(hex)), StandardCharsets.UTF_8);
    }

    /** Decrypts with DEFAULT_KEY; "" when the value is empty or cannot be decrypted. */
    public static String decryptWithDefaultKey(String hex) {
        if (StringUtils.isEmpty(hex)) {
            return "";
        }
        try {
            // Any failure (wrong key, bad padding, bad hex) yields "", the same as an empty input.
            return decrypt(hex, DEFAULT_KEY);
        } catch (Exception e) {
            return "";
        }
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Always 32 lower-case hex characters, unlike the upper-case cipher text.
            return ByteUtil.bytesToHex(digest).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /** A 24-byte key from the key text: a 16-byte key is used as K1 K2 K1, a shorter one is zero-padded. */
    private static SecretKeySpec keyOf(String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        // A 16-byte key becomes K1 K2 K1 (24 bytes), and a 20-byte key gets 4 zero bytes. Only the
        // first 24 bytes of a longer key are used. DEFAULT_KEY is exactly 24 bytes.
        byte[] k24 = k.length == 16 ? concat(k, Arrays.copyOf(k, 8)) : Arrays.copyOf(k, 24);
        return new SecretKeySpec(k24, "DESede");
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
