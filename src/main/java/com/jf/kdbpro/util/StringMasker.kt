package com.jf.kdbpro.util

/**
 * Keeps keepStart leading and keepEnd trailing characters, with stars between them.
 * "1234567".maskMiddle(2,2) gives "12***67".
 */
fun String.maskMiddle(keepStart: Int, keepEnd: Int): String {
    val stars = StringBuilder().apply {
        repeat(length - keepEnd - keepStart) { append("*") }
    }
    return substring(0, keepStart) + stars + substring(length - keepEnd, length)
}

fun String?.maskMiddleOrEmpty(keepStart: Int, keepEnd: Int): String {
    return this?.maskMiddle(keepStart, keepEnd) ?: ""
}

fun String?.maskName(): String {
    if (this.isNullOrEmpty()) return ""
    return when {
        // Two-character names keep the first character only, e.g. "AB" gives "A*".
        length == 2 -> this.substring(0, 1).plus("*")
        length > 2 -> maskMiddle(1, 1)
        else -> this
    }
}
