/*
 * Serializable holder for one switch stored as the string 1 or 0.
 */
package com.jf.kdbpro.common.bean

import java.io.Serializable

class MerchantBaseParams : Serializable {
    /**
     * 转换顾客钱包开关 1-开 0-关
     */
    var convertWalletTypeSwitch: String? = null

}
