/*
 * Mutable holder for two limit values, both kept as nullable strings.
 */
package com.jf.kdbpro.common.bean

class LimitRulesBean {
    var d0Withdraw: String? = null //当日提现限制
    var cardCount: String? = null // 借记卡数量限制
}
