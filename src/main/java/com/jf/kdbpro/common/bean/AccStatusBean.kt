/*
 * Holds authentication and authorization status for one serial number as nullable strings.
 */
package com.jf.kdbpro.common.bean

import java.io.Serializable

/**
 * All fields default to null; the status flags are plain strings, so no set of allowed values is
 * enforced here.
 */
class AccStatusBean : Serializable {
    /**
     * 授权流水号
     */
    var rrn: String? = null

    /**
     * 认证状态
     */
    var acctStatus: String? = null

    /**
     * 人脸识别状态
     */
    var faceFlag: String? = null

    /**
     * 交易日期
     */
    var transDate: String? = null

    /**
     * 商户号
     */
    var merchId: String? = null

    /**
     * 扩展信息，可为空
     */
    var remarks: String? = null

    /**
     * 客户名
     */
    var name: String? = null

    /**
     * 授权状态
     */
    var authStatus: String? = null
}
