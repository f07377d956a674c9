/*
 * Provides static helpers for byte buffers: a range check, comparison of two array ranges, and
 * byte-order reversal for Int and Short.
 */
package io.bytes

object BufferUtils {
    @JvmStatic
    fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
        // Infix or binds tighter than <, so (offset or byteCount) is negative if either value is.
        // The test size - offset < byteCount avoids the overflow of offset + byteCount. For
        // example, size 10, offset 8 and count 3 throw, because 2 < 3.
        if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
            throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
        }
    }

    @JvmStatic
    fun rangeEquals(
        a: ByteArray,
        aOffset: Int,
        b: ByteArray,
        bOffset: Int,
        byteCount: Int
    ): Boolean {
        // There is no bounds check here, so an out-of-range index throws. A byteCount of 0 returns
        // true.
        for (i in 0 until byteCount) {
            if (a[i + aOffset] != b[i + bOffset]) return false
        }
        return true
    }

    /** Reverses the byte order of `i`.  */
    @JvmStatic
    fun reverseBytes(i: Int): Int {
        // -0x1000000 is the top-byte mask, and ushr keeps the sign from spreading. For example,
        // 0x11223344 becomes 0x44332211.
        return ((i and -0x1000000) ushr 24) or
                ((i and 0x00ff0000) ushr 8) or
                (i and 0x0000ff00).shl(8) or
                (i and 0x000000ff).shl(24)
    }

    /** Reverses the byte order of `s`.  */
    @JvmStatic
    fun reverseBytes(s: Short): Short {
        // Masking with 0xffff drops the sign extension from toInt. For example, 0x1234 becomes
        // 0x3412.
        val i = s.toInt() and 0xffff
        return (i and 0x00ff shl 8 or
                (i and 0xff00 ushr 8)).toShort()
    }
}
