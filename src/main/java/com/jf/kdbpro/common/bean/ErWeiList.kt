package com.jf.kdbpro.common.bean

import java.io.Serializable

/**
 * Only constructor properties take part in equals, hashCode and copy.
 */
data class ErWeiList(val transTime: String/*交易时间*/, val amount: Double/*交易金额*/, val settleAmount: Double/*结算金额*/, val cardNo: String/*卡号*/, val rrn: String/*参考号*/, val channelTransId: String/*商户订单号*/
                     , val settleFlag: String/*是否结算*/, val cardBankName: String/*卡 所属银行*/, val transCode: String/*交易类型*/):Serializable{
    /**
     * Selection state kept outside equals, so two rows that differ only in isChecked compare
     * equal.
     */
    var isChecked:Boolean = false
}
