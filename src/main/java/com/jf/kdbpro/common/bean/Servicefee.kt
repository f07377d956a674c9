/*
 * Holds one service fee order's fields in mutable nullable properties. Amounts and flags start as
 * the string "0", times start at 0, and identifiers and statuses start null.
 */
package com.jf.kdbpro.common.bean

class Servicefee {

    var serviceOrderNo :String ?= null
    var sn :String?= null
    var serviceAmt :String? ="0"
    var orderStatus :String? ="0"
    var payTime :Long? =0
    var createTime :Long?=0
    var activateTargetCumulateDeadline :Long?=0
    var activateTargetCumulateAmount :String?="0"
    var transAmountCumulate :String ? ="0"
    var cashAmount :String ?="0"
    var cashTargetStatus :String ?=null
    var cashTargetTime:Long ?= 0
    var cashBackFlag :String ?="0"
    var merchId :String ?=null
    var orderRemark :String?=null
    var cashBackStatus:String ?=null
    var cashBackTime:Long ?=0

}
