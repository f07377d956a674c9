/*
 * Immutable data class holding two nullable strings, compared by value.
 */
package com.jf.kdbpro.common.bean

data class SwitchFlag(
        val switchFlag: String?,
        val withdrawTimeRange: String?

)
