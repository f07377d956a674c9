/*
 * Holds business license details as nullable strings; the business term appears both as one value
 * and as separate start and end dates.
 */
package com.jf.kdbpro.common.bean

/**
 * Being a data class, equality and copy cover all twelve fields.
 */
data class LicenseOCR(
    val bussinessTimeLimit: String?,//营业期限
    val registerNum: String?,
    val businessName: String?,//商户名
    val address: String?,//地址
    val bussinessScope: String?,//经营范围
    val businessType: String?,
    val corporation: String?,
    val registeredCapital: String?,//注册资本
    val registeredDate: String?,//成立时间
    val businesstermStartDate: String?,//营业期限开始时间
    val businesstermEndDate: String?,//营业期限结束时间
    val fileId: String?
)
