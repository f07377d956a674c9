package com.jf.kdbpro.core.util;

import com.jf.kdbpro.util.TripleDesUtils;

/** Encrypts a value the app keeps on the device; TripleDesUtils.decryptWithDefaultKey reads it back. */
public final class EncryptUtil {
    private EncryptUtil() {
    }

    /** "" when the value is empty or cannot be encrypted. */
    public static String encrypt(String text) {
        // Null and empty input give "" without encrypting, the same answer as a failed encryption.
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            return TripleDesUtils.encrypt(text, TripleDesUtils.DEFAULT_KEY);
        } catch (Exception e) {
            return "";
        }
    }
}
