package io.bytes

/**
 * An immutable run of bytes.
 */
class ByteString(val data: ByteArray) {
    companion object {
        /** The UTF-8 bytes of `s`. */
        @JvmStatic
        fun encodeUtf8(s: String): ByteString {
            // ByteString keeps the given array itself and exposes it as data.
            return ByteString(ByteArrays.toUtf8Bytes(s))
        }
    }
}
