package com.jf.kdbpro.common.bean

import java.io.Serializable

/**
 * Implements Serializable, so it can be passed between screens; all contact fields are nullable,
 * so absent agent or company data stays null.
 */
class MerchAgentCompanyInfo : Serializable{   //归属信息



    var agentId: String? = null //代理商编号
    var agentName: String? = null //代理商名称
    var merchantId: String? = null //商户编号
    var merchantName: String? = null //商户名称
    var companyId: String? = null //直属公司编号
    var companyName: String? = null //直属公司名称
    var tel: String? = null //商户电话
    var email: String? = null //商户邮箱
    var agentEmail: String? = null //代理商邮箱
    var agentTel: String? = null //代理商电话
    var companyEmail: String? = null //公司邮箱
    var companyTel: String? = null //公司电话
}
