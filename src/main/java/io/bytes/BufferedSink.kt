/*
 * Declares a buffered write side that joins Sink with WritableByteChannel and exposes its Buffer.
 * The write, emit and number-writing methods return BufferedSink so calls can be chained. writeAll
 * returns a Long, and getBuffer and flush return no sink.
 */
package io.bytes

import java.io.IOException
import java.nio.channels.WritableByteChannel

interface BufferedSink : Sink, WritableByteChannel {
    fun getBuffer(): Buffer

    @Throws(IOException::class)
    fun writeAll(source: Source): Long

    @Throws(IOException::class)
    fun write(byteString: ByteString): BufferedSink

    @Throws(IOException::class)
    fun write(source: ByteArray): BufferedSink

    @Throws(IOException::class)
    fun write(source: ByteArray, offset: Int, byteCount: Int): BufferedSink

    /**
     * writeByte and writeShort take an Int, so callers need no narrowing cast.
     */
    @Throws(IOException::class)
    fun writeByte(value: Int): BufferedSink

    @Throws(IOException::class)
    fun writeShort(value: Int): BufferedSink

    @Throws(IOException::class)
    fun writeInt(value: Int): BufferedSink

    @Throws(IOException::class)
    fun emit(): BufferedSink

    @Throws(IOException::class)
    fun emitCompleteSegments(): BufferedSink

    @Throws(IOException::class)
    override fun flush()

    @Throws(IOException::class)
    fun writeUtf8(string: String): BufferedSink

    @Throws(IOException::class)
    fun writeDecimalLong(v: Long): BufferedSink

    @Throws(IOException::class)
    fun writeHexadecimalLong(v: Long): BufferedSink
}
