package io.bytes

/**
 * Supplies bytes; BufferedSource reads through it.
 */
interface Source
