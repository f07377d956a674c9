package io.bytes

/**
 * decode accepts both the standard and URL-safe alphabets. encode uses whichever alphabet is
 * passed.
 */
object Base64 {
    private val STANDARD_ALPHABET =
        ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data
    private val URL_SAFE_ALPHABET =
        ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_").data

    @JvmStatic
    fun getUrlSafeAlphabet(): ByteArray {
        return URL_SAFE_ALPHABET
    }

    /**
     * Decodes the Base64-encoded data in input and returns the resulting byte array, or null if the
     * input specifies an illegal character, and therefore could not be decoded.
     *
     * @param input the input to decode
     * @return the input decoded to bytes, or null if it cannot be decoded
     */
    @JvmStatic
    fun decode(input: String): ByteArray? {

        // Ignore trailing padding and whitespace.
        var limit: Int
        run {
            val len = input.length
            limit = len
            // Trims trailing '=' and whitespace. For example, "TWE=\n" gives limit 3.
            while (limit > 0) {
                when (input[limit - 1]) {
                    '=', '\n', '\r', ' ', '\t' -> limit--
                    else -> {
                        break
                    }
                }
            }
        }
        // Upper bound of 6 bits per char, so limit 3 allocates 2 bytes. The Long math keeps
        // limit*6 from overflowing Int.
        val out = ByteArray((limit.toLong() * 6 / 8).toInt())

        var inCount = 0
        var outCount = 0
        var outBuffer = 0

        for (pos in 0 until limit) {
            val c = input[pos]

            val bits: Int
            if (c in 'A'..'Z') {
                bits = c.code - 'A'.code
            } else if (c in 'a'..'z') {
                bits = c.code - 'a'.code + 26
            } else if (c in '0'..'9') {
                bits = c.code - '0'.code + 52
            } else if (c == '+' || c == '-') {
                bits = 62
            } else if (c == '/' || c == '_') {
                bits = 63
            } else if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
                // Inner whitespace is skipped and not counted in inCount.
                continue
            } else {
                // Any other char, including '=' before the trimmed tail, makes decode return null.
                return null
            }

            // Append this char's 6 bits to the outBuffer.
            outBuffer = outBuffer shl 6 or bits
            inCount++

            // For every 4 chars of input, we accumulate 24 bits of outBuffer. Emit 3 bytes.
            if (inCount % 4 == 0) {
                out[outCount++] = (outBuffer shr 16).toByte()
                out[outCount++] = (outBuffer shr 8).toByte()
                out[outCount++] = outBuffer.toByte()
            }
        }

        when (inCount % 4) {
            1 ->
                // We read 1 char followed by "===". But 6 bits is a truncated byte! Fail.
                return null
            2 -> {
                // We read 2 chars followed by "==". Emit 1 byte with 8 of those 12 bits.
                outBuffer = outBuffer shl 12
                out[outCount++] = (outBuffer shr 16).toByte()
            }
            3 -> {
                // We read 3 chars, followed by "=". Emit 2 bytes for the 16 bits.
                outBuffer = outBuffer shl 6
                out[outCount++] = (outBuffer shr 16).toByte()
                out[outCount++] = (outBuffer shr 8).toByte()
            }
        }
        // Skipped whitespace makes out longer than what was written. For example, "TW E" allocates
        // 3 bytes but writes 2, so a prefix copy is returned.
        if (outCount == out.size) {
            return out
        } else {
            val prefix = ByteArray(outCount)
            ByteArrays.arraycopy(out, 0, prefix, 0, outCount)
            return prefix
        }
    }

    /**
     * Encodes a byte array into Base64 notation.
     *
     * @param in the byte array to encode
     * @param alphabet the desired character alphabet
     * @return the encoded string, in Base64 notation
     */
    @JvmStatic
    fun encode(`in`: ByteArray, alphabet: ByteArray = STANDARD_ALPHABET): String {
        // Four chars per 3 bytes, rounded up: 4 bytes give 8 chars, and empty input gives "".
        val out = ByteArray(4 * ((`in`.size + 2) / 3))
        val end = `in`.size - `in`.size % 3 // The remainder will be 0, 1 or 2 bytes at the end.
        var i = 0
        var outIndex = 0
        while (i < end) {
            val b0 = `in`[i]
            val b1 = `in`[i + 1]
            val b2 = `in`[i + 2]
            // `and 0xff` removes the sign extension of negative bytes before shifting.
            out[outIndex++] = alphabet[(b0.toInt() and 0xff) shr 2]
            out[outIndex++] =
                    alphabet[((b0.toInt() and 0x03) shl 4) or ((b1.toInt() and 0xff) shr 4)]
            out[outIndex++] =
                    alphabet[((b1.toInt() and 0x0f) shl 2) or ((b2.toInt() and 0xff) shr 6)]
            out[outIndex++] = alphabet[b2.toInt() and 0x3f]
            i += 3
        }

        // A tail of 1 byte gives 2 chars plus "==", and a tail of 2 bytes gives 3 chars plus "=".
        when (`in`.size - end) {
            1 -> {
                val b0 = `in`[i]
                out[outIndex] = alphabet[(b0.toInt() and 0xff) shr 2]
                out[outIndex + 1] = alphabet[(b0.toInt() and 0x03) shl 4]
                out[outIndex + 2] = '='.code.toByte()
                out[outIndex + 3] = '='.code.toByte()
            }
            2 -> {
                val b0 = `in`[i]
                val b1 = `in`[i + 1]
                out[outIndex] = alphabet[(b0.toInt() and 0xff) shr 2]
                out[outIndex + 1] =
                        alphabet[((b0.toInt() and 0x03) shl 4) or ((b1.toInt() and 0xff) shr 4)]
                out[outIndex + 2] = alphabet[(b1.toInt() and 0x0f) shl 2]
                out[outIndex + 3] = '='.code.toByte()
            }
        }
        // Alphabet and '=' bytes are ASCII, so each byte becomes one char.
        return ByteArrays.toUtf8String(out)
    }
}
