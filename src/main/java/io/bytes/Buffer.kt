package io.bytes

/**
 * Bytes held in memory, read from the front.
 */
class Buffer {
    private var data = ByteArray(0)

    /** Discards the first byteCount bytes; asking for more than are held throws. */
    fun skip(byteCount: Long) {
        // The check comes before the copy, so an over-long skip throws and leaves the bytes
        // intact.
        BufferUtils.checkOffsetAndCount(data.size.toLong(), 0, byteCount)
        data = data.copyOfRange(byteCount.toInt(), data.size)
    }
}
