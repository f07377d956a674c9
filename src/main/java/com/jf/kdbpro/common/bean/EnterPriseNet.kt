/*
 * Holds one enterprise merchant's registration data as mutable properties that callers fill in and
 * read back, covering account, legal person, authorizer, contact, license, region, bank and image
 * details. Most properties are nullable strings. Some start as null and others as empty strings or
 * fixed codes, so an untouched instance reports these two groups differently. Because the class is
 * Serializable, a filled instance can pass through Java serialization as long as each object in
 * imageList is serializable too. toString is its only behaviour, and it lists the properties in
 * its own order rather than in declaration order.
 */
package com.jf.kdbpro.common.bean

import java.io.Serializable

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a property makes instances serialized earlier fail to deserialize.
 */
class EnterPriseNet : Serializable {
    var accountCardNo: String? = null
    var accountId: String? = null
    var accountIdCard: String? = null
    var accountIdcardEndTime: String? = null
    var accountIdcardStartTime: String? = null
    var accountMobile: String? = null
    var accountName: String? = null
    var accountType: String? = null
    var addr: String? = null
    var bankMobilePhone: String? = null
    var busiScope: String? = null
    var certEndDate: String? = null
    var certStartDate: String? = null
    var cityCode: String? = null
    var cityName: String? = null
    var contacts: String? = null
    var contactsCertNo: String? = null
    var countyCode: String? = null
    var countyName: String? = null
    var email: String? = null
    var enterpriseMerchantType: String? = null
    /**
     * Non-null with a false default; Kotlin exposes it to Java as isDonnor() and setDonnor().
     */
    var isDonnor: Boolean = false
    var legalAddr: String? = null
    var legalCertNo: String? = null
    var legalCertnoEndTime: String? = null
    var legalCertnoStartTime: String? = null
    var legalMobile: String? = null
    var legalName: String? = null
    var legalSettlement: String? = null
    var licenseAddr: String? = null
    var licenseEndTime: String? = null
    var licenseNo: String? = null
    var licenseStartTime: String? = null
    var mcc: String? = null
    var mccName: String? = null
    var merchAddr: String? = null
    var merchName: String? = null
    var merchPname: String? = null
    var mobile: String? = null
    var openAccount: String? = null
    var provinceCode: String? = null
    var provinceName: String? = null
    var registDate: String? = null
    var registerCapital: String? = null
    var snNo: String? = null
    var typeCode: String? = null
    var typeName: String? = null
    /**
     * From here down, the bank, authorizer and status properties start as empty strings rather
     * than null, so a check for null alone will not show that they are unset.
     */
    var bankCode: String? = ""
    var bankName: String? = ""
    var bankProvinceName: String? = ""
    var bankCityName: String? = ""
    var bankCounty: String? = ""
    var bankCountyName: String? = ""
    var bankCountyCode: String? = ""
    var authorizerName: String? = ""
    var authorizerIdCard: String? = ""
    var authorizerIdCardStartTime: String? = ""
    var authorizerIdCardEndTime: String? = ""
    var authorizerMobile: String? = ""
    var authorizerAddr: String? = ""
    var legalCertType: String? = "01" //法人证件类型默认值
    var contactsCertType : String?= "01"//联系人证件类型默认值
    /**
     * Typed as a read-only List and never null, so callers replace it with a new list rather than
     * adding to it through this type; any element that is not Serializable makes serializing the
     * whole object throw NotSerializableException.
     */
    var imageList: List<IntoNetImage> = ArrayList()
    var bankProvince: String? = ""
    var bankCity: String? = ""
    var subBankName: String? = ""
    var token: String? = ""
    var merchId: String? = ""
    var authStatus: String? = ""
    var authMessage: String? = ""

    /**
     * Builds the text with string templates, so unset null properties print as null while
     * empty-string ones print nothing: a fresh instance begins with legalSettlement=null and shows
     * bankCode= with no value after it.
     */
    override fun toString(): String {
        return "EnterPriseNet(legalSettlement=$legalSettlement, accountId=$accountId, bankMobilePhone=$bankMobilePhone, bankCode=$bankCode, bankName=$bankName, bankProvinceName=$bankProvinceName, bankCityName=$bankCityName, bankCounty=$bankCounty, bankCountyName=$bankCountyName, bankCountyCode=$bankCountyCode, authorizerName=$authorizerName, authorizerIdCard=$authorizerIdCard, authorizerIdCardStartTime=$authorizerIdCardStartTime, authorizerIdCardEndTime=$authorizerIdCardEndTime, authorizerMobile=$authorizerMobile, authorizerAddr=$authorizerAddr, openAccount=$openAccount, merchName=$merchName, licenseNo=$licenseNo, licenseStartTime=$licenseStartTime, licenseEndTime=$licenseEndTime, legalName=$legalName, legalCertNo=$legalCertNo, legalCertnoStartTime=$legalCertnoStartTime, legalCertnoEndTime=$legalCertnoEndTime, legalMobile=$legalMobile, legalAddr=$legalAddr, registDate=$registDate, licenseAddr=$licenseAddr, busiScope=$busiScope, registerCapital=$registerCapital, enterpriseMerchantType=$enterpriseMerchantType, merchPname=$merchPname, email=$email, mccName=$mccName, mcc=$mcc, legalCertType=$legalCertType, merchAddr=$merchAddr, contacts=$contacts, mobile=$mobile, addr=$addr, contactsCertType=$contactsCertType, contactsCertNo=$contactsCertNo, provinceName=$provinceName, provinceCode=$provinceCode, cityName=$cityName, cityCode=$cityCode, countyName=$countyName, countyCode=$countyCode, certStartDate=$certStartDate, certEndDate=$certEndDate, accountType=$accountType, snNo=$snNo, imageList=$imageList, accountName=$accountName, accountIdCard=$accountIdCard, accountMobile=$accountMobile, accountCardNo=$accountCardNo, typeCode=$typeCode, typeName=$typeName, accountIdcardStartTime=$accountIdcardStartTime, accountIdcardEndTime=$accountIdcardEndTime, isDonnor=$isDonnor, bankProvince=$bankProvince, bankCity=$bankCity, subBankName=$subBankName, token=$token, merchId=$merchId, authStatus=$authStatus, authMessage=$authMessage)"
    }


}
