/*
 * Holds a single nullable integer flag that starts at zero, not null.
 */
package com.jf.kdbpro.common.bean

class MerchantICfreeBean {
    var isArriveTwoFeeTime : Int ? =0
}
