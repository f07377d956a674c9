/*
 * Holds one authorization trade record as mutable, nullable text fields, with amounts, dates and
 * times kept as strings rather than numbers.
 */
package com.jf.kdbpro.common.bean

import java.io.Serializable

/**
 * Every field starts as null, so readers must handle a missing value; Serializable lets instances
 * go through Java object serialization.
 */
class AccAuthTradeBean : Serializable {
    /**
     * 授权流水号
     */
    var rrn: String? = null

    /**
     * 交易类型
     */
    var transCode: String? = null

    /**
     * 商户名称
     */
    var merchName: String? = null

    /**
     * 交易金额
     */
    var amount: String? = null

    /**
     * 结算金额
     */
    var settleAmount: String? = null

    /**
     * 交易日期
     */
    var transDate: String? = null

    /**
     * 交易时间
     */
    var transTime: String? = null

    /**
     * 商户号
     */
    var merchId: String? = null

    /**
     * 终端号
     */
    var termId: String? = null

    /**
     * 卡号
     */
    var cardNo: String? = null

    var bankName: String? = null

    var traceNo: String? = null
}
