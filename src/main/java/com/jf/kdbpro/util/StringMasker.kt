/*
 * Masks strings for display by replacing middle characters with stars; the null-accepting variants
 * return an empty string for null input.
 */
package com.jf.kdbpro.util

object StringMasker {
    /**
     * Keeps keepStart leading and keepEnd trailing characters, with stars between them.
     * maskMiddle("1234567", 2, 2) gives "12***67".
     */
    @JvmStatic
    fun maskMiddle(s: String, keepStart: Int, keepEnd: Int): String = with(s) {
        val stars = StringBuilder().apply {
            repeat(s.length - keepEnd - keepStart) { append("*") }
        }
        return substring(0, keepStart) + stars + substring(length - keepEnd, length)
    }

    /**
     * Null gives an empty string; other input is masked as in maskMiddle.
     */
    @JvmStatic
    fun maskMiddleOrEmpty(s: String?, keepStart: Int, keepEnd: Int): String {
        return s?.let { maskMiddle(it, keepStart, keepEnd) } ?: ""
    }

    /**
     * Two characters keep the first, so "ab" gives "a*"; longer names keep first and last, so
     * "abcd" gives "a**d"; one character stays as is.
     */
    @JvmStatic
    fun maskName(s: String?): String = with(s) {
        if (this.isNullOrEmpty()) return ""
        return when {
            length == 2 -> this.substring(0, 1).plus("*")
            length > 2 -> maskMiddle(this, 1, 1)
            else -> this
        }
    }
}
