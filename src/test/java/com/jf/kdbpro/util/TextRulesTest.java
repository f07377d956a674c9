/*
 * Checks text helpers in plain JUnit: StringUtils trace numbers and date-time joining,
 * StringMasker masks, the EncryptUtil and TripleDesUtils pair used for a saved name, ByteUtil
 * payment-code kinds and hex, PhoneValidator, and the codes PermissionsChecker returns for a
 * permission answer.
 */
package com.jf.kdbpro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.jf.kdbpro.core.util.EncryptUtil;
import com.jf.kdbpro.core.util.permission.PermissionsChecker;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/** Trace numbers, masking, the saved-name cipher, payment-code kinds and the permission answer. */
public class TextRulesTest {

    @Test
    public void traceNumbersAreSixDigitsAndVary() {
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 50; i++) {
            String traceNo = StringUtils.generateTraceNo();
            // Each trace number must be exactly six digits, with leading zeros kept.
            assertTrue(traceNo, traceNo.matches("\\d{6}"));
            seen.add(traceNo);
        }
        // Among 50 draws, more than 40 distinct values are required. That allows a few repeats but
        // fails a generator that keeps returning the same few numbers.
        assertTrue(seen.size() > 40);
    }

    @Test
    public void transactionDateAndTimeAreJoined() {
        assertEquals("2024-01-31 09:30:05", StringUtils.formatDateTime("20240131", "093005"));
        // A null time leaves only the formatted date.
        assertEquals("2024-01-31", StringUtils.formatDateTime("20240131", null));
    }

    @Test
    public void masking() {
        assertEquals("138****5678", StringMasker.maskMiddle("13812345678", 3, 4));
        // The leading and trailing counts are kept and the rest is starred: 16 digits keeping 6
        // and 4 give 6 stars.
        assertEquals("622202******1234", StringMasker.maskMiddle("6222021234561234", 6, 4));
        assertEquals("", StringMasker.maskMiddleOrEmpty(null, 3, 4));
        assertEquals("张*", StringMasker.maskName("张三"));
        // A name keeps its first and last character with stars between; a two-character name keeps
        // only the first, and one character stays as it is.
        assertEquals("欧**锋", StringMasker.maskName("欧阳小锋"));
        assertEquals("李", StringMasker.maskName("李"));
        assertEquals("", StringMasker.maskName(null));
    }

    @Test
    public void savedNameCipherRoundTripsAndBadInputReadsAsEmpty() throws Exception {
        String stored = EncryptUtil.encrypt("13812345678");
        assertNotEquals("13812345678", stored);
        // Text from EncryptUtil.encrypt decrypts with TripleDesUtils' default key, so both sides
        // must keep using the same key.
        assertEquals("13812345678", TripleDesUtils.decryptWithDefaultKey(stored));
        assertEquals("", TripleDesUtils.decryptWithDefaultKey(""));
        // Empty text and text that is not hex decrypt to an empty string instead of throwing.
        assertEquals("", TripleDesUtils.decryptWithDefaultKey("not hex"));
        // a 16-byte key is used as K1 K2 K1
        String key16 = "0123456789abcdef";
        assertEquals("7", TripleDesUtils.decrypt(TripleDesUtils.encrypt("7", key16), key16));
        // The digest comes back as lowercase hex and matches the standard MD5 of abc.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", TripleDesUtils.md5("abc"));
    }

    @Test
    public void paymentCodeKinds() {
        // The kind is read from the leading digits: a code starting 62 gives 00, 13 gives 01 and
        // 28 gives 02. Text with none of these starts, such as a URL, and null give an empty
        // string.
        assertEquals("00", ByteUtil.parseQrCodeType("6212345678901234567"));
        assertEquals("01", ByteUtil.parseQrCodeType("134567890123456789"));
        assertEquals("02", ByteUtil.parseQrCodeType("281234567890123456"));
        assertEquals("", ByteUtil.parseQrCodeType("https://qr.example/abc"));
        assertEquals("", ByteUtil.parseQrCodeType(null));
        // Each character becomes two hex digits of its code, so A and B give 41 and 42.
        assertEquals("4142", ByteUtil.encodeHex("AB"));
    }

    @Test
    public void phoneNumbers() {
        assertTrue(PhoneValidator.isValidPhone("13812345678"));
        // A number whose second digit is 2 is refused, and ten digits are too few.
        assertFalse(PhoneValidator.isValidPhone("12812345678"));
        assertFalse(PhoneValidator.isValidPhone("1381234567"));
    }

    @Test
    public void permissionAnswer() {
        PermissionsChecker checker = new PermissionsChecker(null);
        String[] asked = {"a", "b"};
        // For request code 120, both granted gives 2, one denied gives 0, and an empty result
        // gives 1; Android returns an empty result when a request is cancelled. Any other request
        // code gives 0 whatever the results.
        assertEquals(2, checker.handleRequestResult(null, 120, asked, new int[]{0, 0}));
        assertEquals(0, checker.handleRequestResult(null, 120, asked, new int[]{0, -1}));
        assertEquals(1, checker.handleRequestResult(null, 120, asked, new int[0]));
        assertEquals(0, checker.handleRequestResult(null, 7, asked, new int[]{0, 0}));
    }
}
