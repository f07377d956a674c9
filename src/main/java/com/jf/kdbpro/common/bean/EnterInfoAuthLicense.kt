/*
 * Carries business licence registration details as sixteen read-only, non-null strings, with dates
 * and registered capital kept as text.
 */
package com.jf.kdbpro.common.bean

/**
 * Every argument is required and non-null, so a caller without a value must still pass some
 * string; nothing here checks formats such as the credit code or the dates, and fromTime is never
 * compared with toTime.
 */
class EnterInfoAuthLicense(
        /**
         * 执照注册状态
         */
        val regStatus: String,
        /**
         * 注册资金
         */
        val regCapital: String,
        /**
         * 执照注册号
         */
        val regNumber: String,
        /**
         * 执照公司名称
         */
        val name: String,
        /**
         * 注册地址
         */
        val regLocation: String,
        /**
         * 经营范围
         */
        val businessScope: String,
        /**
         * 营业期限开始时间
         */
        val fromTime: String,
        /**
         * 营业期限截止时间
         */
        val toTime: String,
        /**
         * 组织机构代码
         */
        val orgNumber: String,
        /**
         * 法定代表人姓名
         */
        val legalPersonName: String,
        /**
         * 法定代表人电话
         */
        val phoneNumber: String,
        /**
         * 统一社会信用代码
         */
        val creditCode: String,
        /**
         * 税务登记码
         */
        val taxNumber: String,
        /**
         * 注册邮箱
         */
        val email: String,
        /**
         * 执照公司类型
         */
        val companyOrgType: String,
        /**
         * 注册开始时间
         */
        val estiblishTime: String)
