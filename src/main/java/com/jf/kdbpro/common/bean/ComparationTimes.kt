/*
 * Wraps a single comparison count as a read-only Int with no bounds check.
 */
package com.jf.kdbpro.common.bean

class ComparationTimes(
        /**
         * 比对次数
         */
        val comparationTimes: Int
)
