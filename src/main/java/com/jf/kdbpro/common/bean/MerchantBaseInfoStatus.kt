package com.jf.kdbpro.common.bean

/**
 * Both fields are mutable and non-null, so a status can be updated in place.
 */
data class MerchantBaseInfoStatus(
    //审批操作
    var auditOperation: String,//AD04:审核通过;AD05:审核不通过 AD09【审核退回】
    //审核意见
    var auditOpinion: String
)
