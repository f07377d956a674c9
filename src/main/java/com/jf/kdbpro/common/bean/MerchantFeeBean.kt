/*
 * Holds a merchant's fee rates as nullable strings, plus one nullable integer, in mutable
 * properties with no logic.
 */
package com.jf.kdbpro.common.bean

class MerchantFeeBean {

    var cFeeRate: String? = null
    var dFeeRate: String? = null

    var d0FeeRate: String? = null
    var d0SingleCashDrawal: String? = null
    var ycFreeFeeRate: String? = null
    var ydFreeFeeRate: String? = null

    var wxFeeRate: String? = null

    var bbFeeRate: String? = null
    var merchId: String? = null
    var dFeeMax: Int? = null
}
