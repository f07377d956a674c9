package com.jf.kdbpro.common.bean

/**
 * Every field is non-null, so the data cannot be built with a field missing; the dates and codes
 * are plain strings with no format check here.
 */
data class MerchantBaseInfo(
    //账户ID
    val accountUuid: String,
    //账号类型
    val accountType: String,
    //开户名
    val accountName: String,
    //身份证号
    val accountIdCard: String,
    //手机号
    val accountMobile: String,
    //银行卡号
    val accountCardNo: String,
    //所属银行编码
    val accountBankCode: String,
    //所属银行
    val accountBankName: String,
    //身份证开始有效期
    val accountIdCardStartDate: String,
    //身份证结束有效期
    val accountIdCardEndDate: String,
    //商户等级
    val gradeMerchLevel: String,
    //审批操作
    val auditOperation: String,
    //审核意见
    val auditOpinion: String,
    //最后一次审核时间
    val auditorTime: String
)
