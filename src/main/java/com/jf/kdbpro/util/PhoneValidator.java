package com.jf.kdbpro.util;

/** Mainland mobile numbers: 11 digits from 13x to 19x. */
public final class PhoneValidator {
    private PhoneValidator() {
    }

    /**
     * The whole string must match: a 1, a digit from 3 to 9, then nine digits. Null gives false.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
