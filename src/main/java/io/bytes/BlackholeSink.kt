/*
 * Acts as a sink that throws all data away: write skips the given bytes from the source buffer,
 * flush and close do nothing, and it never times out.
 */
package io.bytes

internal class BlackholeSink : Sink {
    override fun write(source: Buffer, byteCount: Long) {
        source.skip(byteCount)
    }

    override fun flush() {}
    override fun timeout(): Timeout {
        return Timeout.NONE
    }

    override fun close() {}
}
