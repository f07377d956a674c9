/*
 * Declares a buffered read side that joins Source with ReadableByteChannel and exposes its Buffer
 * through both getBuffer and buffer. It covers waiting for and skipping bytes, and reading
 * fixed-size numbers, text and raw bytes. It also offers an InputStream view, comparison against a
 * ByteString, and reading everything into a Sink.
 */
package io.bytes

import java.io.IOException
import java.io.InputStream
import java.nio.channels.ReadableByteChannel
import java.nio.charset.Charset

interface BufferedSource : Source, ReadableByteChannel {
    fun getBuffer(): Buffer

    @Throws(IOException::class)
    fun readFully(sink: Buffer, byteCount: Long)

    /**
     * request reports through its Boolean result. require returns nothing, so a shortfall there
     * can only be signalled by throwing.
     */
    @Throws(IOException::class)
    fun request(byteCount: Long): Boolean

    @Throws(IOException::class)
    fun skip(byteCount: Long)

    /**
     * inputStream, like getBuffer and buffer, declares no IOException.
     */
    fun inputStream(): InputStream

    @Throws(IOException::class)
    fun exhausted(): Boolean

    @Throws(IOException::class)
    fun require(byteCount: Long)

    /**
     * Unlike readUtf8(byteCount), this overload returns a nullable String, so callers must handle
     * null.
     */
    @Throws(IOException::class)
    fun readUtf8(): String?

    @Throws(IOException::class)
    fun readFully(sink: ByteArray)

    @Throws(IOException::class)
    fun readByteArray(): ByteArray

    @Throws(IOException::class)
    fun readByteString(byteCount: Long): ByteString

    @Throws(IOException::class)
    fun readUtf8(byteCount: Long): String

    @Throws(IOException::class)
    fun readString(charset: Charset): String

    @Throws(IOException::class)
    fun readAll(sink: Sink): Long

    @Throws(IOException::class)
    fun readInt(): Int

    @Throws(IOException::class)
    fun readLong(): Long

    @Throws(IOException::class)
    fun readShort(): Short

    @Throws(IOException::class)
    fun readByte(): Byte

    @Throws(IOException::class)
    fun readDecimalLong(): Long

    @Throws(IOException::class)
    fun readHexadecimalUnsignedLong(): Long

    fun buffer(): Buffer

    @Throws(IOException::class)
    fun rangeEquals(offset: Long, bytes: ByteString): Boolean

    /**
     * Unlike the other reads, this returns a nullable array, so callers must check for null.
     */
    @Throws(IOException::class)
    fun readByteArray(byteCount: Long): ByteArray?
}
