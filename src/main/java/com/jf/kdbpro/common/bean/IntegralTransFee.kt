/*
 * Value holder of three strings, with generated equals, hashCode and copy.
 */
package com.jf.kdbpro.common.bean

data class IntegralTransFee(
        val integralCnt: String,
        val integralAmt: String,
        val integralFee: String
)
