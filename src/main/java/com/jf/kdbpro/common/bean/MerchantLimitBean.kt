/*
 * Carries a merchant's amount, count and fee limits as mutable nullable properties with no logic
 * of their own. Every value but merchId is a string, so a caller must parse it before using it as
 * a number, and must handle null first, since that is each field's start value.
 */
package com.jf.kdbpro.common.bean

class MerchantLimitBean {

    var codeAmount:String ? = null
    var codeAcount:String ? = null
    var codeFee:String ?= null

    /**
     * Several names differ from others by one letter, such as mCodeAmount and codeAmount, so a
     * typo reads or sets the wrong limit without any compiler error.
     */
    var mCodeAmount:String? =null
    var mCodeAcount:String ? =null
    /**
     * dDYcLimit and dYcLimit are separate fields, so one can be set while the other stays null.
     */
    var dDYcLimit:String ? =null
    var mDYcLimit:String ? = null
    var bDYcLimit:String ? =null

    var posAmount:String ?= null
    var posAcount:String ?= null
    var posFee:String ?= null

    var dMobilePayLimit: String? = null
    var dMobilePayLimitP: String? = null
    var dPosLimit:String ?= null
    var dQrcodeLimit: String? = null
    var mQrcodeLimit: String? = null
    var dWxLimit: String? = null
    var dWxCountLimit: String? = null
    var dBbLimit: String? = null
    var dYcLimit: String?= null
    var dYcCountLimit: String?= null
    var dBbCountLimit: String? = null

    var mWxCountLimit: String? = null
    var mBbCountLimit: String? = null
    var mPosLimit:String ?= null
    var mPosAmount:String ?= null
    var mBbLimit: String ? =null
    var mWxLimit: String ?=null
    var mYcCountLimit: String? =null
    var mYcLimit: String ? =null


    var bbLimit: String ? =null
    var ycLimit: String ? =null
    var wxLimit: String ? =null
    /**
     * Each name here has a twin that differs only by the trailing M, such as cMLimit and cMLimitM,
     * and the two hold separate values.
     */
    var cMLimitM:String?=null
    var cPLimitM:String ?=null
    var cDLimitM:String ?=null
    var cMLimit:String ?=null
    var cPLimit:String ?=null
    var cDLimit:String ?=null
    var dMLimitM:String?=null
    var dPLimitM:String ?=null
    var dDLimitM:String ?=null
    var dMLimit:String ?=null
    var dPLimit:String ?=null
    var dDLimit:String ?=null

    var merchId: String? = null
    var mMobilePayLimitP: String? = null
    var cloudQuickPay: String? = null
    var mMobilePayLimit: String? = null
    var mobilePayLimit: String? = null
    var mobilePayLimitP: String? = null


}
