package io.bytes

/**
 * Receives bytes taken from a Buffer.
 */
interface Sink {
    /**
     * Takes byteCount bytes from the front of source.
     */
    fun write(source: Buffer, byteCount: Long)

    fun flush()

    fun timeout(): Timeout

    fun close()
}
