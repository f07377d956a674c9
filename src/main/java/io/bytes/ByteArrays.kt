/*
 * Wraps System.arraycopy and UTF-8 conversion between strings and bytes; Base64 uses these
 * helpers.
 */
package io.bytes

object ByteArrays {
    @JvmStatic
    fun arraycopy(
        src: ByteArray,
        srcPos: Int,
        dest: ByteArray,
        destPos: Int,
        length: Int
    ) {
        System.arraycopy(src, srcPos, dest, destPos, length)
    }

    @JvmStatic
    fun toUtf8String(src: ByteArray): String {
        // Malformed UTF-8 sequences are replaced, not rejected, as the String(ByteArray, Charset)
        // constructor does.
        return String(src, Charsets.UTF_8)
    }

    @JvmStatic
    fun toUtf8Bytes(src: String): ByteArray {
        return src.toByteArray(Charsets.UTF_8)
    }
}
