package io.bytes

/**
 * A deadline for an I/O operation; NONE sets none.
 */
class Timeout {
    companion object {
        @JvmField
        val NONE = Timeout()
    }
}
