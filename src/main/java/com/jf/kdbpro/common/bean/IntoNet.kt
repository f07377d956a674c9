/*
 * Mutable, Serializable record of nullable string fields for license, legal person, contact,
 * account, bank, category and region codes and names, and start and end dates, plus the isDonnor
 * flag and a list of IntoNetImage. Every property is a var with a default, so the no-argument
 * constructor gives a blank instance that callers fill property by property. toString renders most
 * of these fields in one line.
 */
package com.jf.kdbpro.common.bean

import java.io.Serializable

class IntoNet : Serializable {

    var licenseNo: String? = null
    var licenseAddr: String? = null
    var merchName: String? = null
    var merchPname: String? = null
    var email: String? = null
    var mobile: String? = null
    var legalName: String? = null
    var legalCertNo: String? = null
    var legalMobile: String? = null
    var accountCardNo: String? = null
    var accountIdCard: String? = null
    var accountName: String? = null
    var accountMobile: String? = null
    var contacts: String? = null
    var contactsCertNo: String? = null
    var merchAddr: String? = null
    var addr: String? = null
    var address: String? = null
    /**
     * bankProvince, bankCity and subBankName start as empty strings rather than null, so reading
     * them before assignment gives "" while bankCode and bankName give null.
     */
    var bankProvince: String? = ""
    var bankCity: String? = ""
    var bankCode: String? = null
    var bankName: String? = null
    var subBankName: String? = ""
    var mccName: String? = null
    var mcc: String? = null
    var typeCode: String? = null
    var typeName: String? = null
    var provinceCode: String? = null
    var provinceName: String? = null
    var countyCode: String? = null
    var countyName: String? = null
    var cityCode: String? = null
    var cityName: String? = null
    var accountIdcardEndTime: String? = null
    var accountIdcardStartTime: String? = null
    var legalCertnoEndTime: String? = null
    var legalCertnoStartTime: String? = null
    var certEndDate: String? = null
    var certStartDate: String? = null
    var licenseEndTime: String? = null
    var licenseStartTime: String? = null
    var busiScope: String? = null
    var accountType: String? = null
    /**
     * Both certificate type fields start at "01" instead of null and can be overwritten like any
     * other field.
     */
    var legalCertType: String? = "01"
    var contactsCertType: String? = "01"
    var isDonnor: Boolean = false
    /**
     * The default is a new empty ArrayList per instance, and the declared type is read-only List,
     * so callers change the images by assigning a whole new list.
     */
    var imageList: List<IntoNetImage> = ArrayList()

    /**
     * Lists the fields in its own order, not declaration order, and leaves out address, bankCode
     * and bankName. imageList prints through IntoNetImage.toString, so each image shows only the
     * length of its img string, e.g. img='2048', rather than its content.
     */
    override fun toString(): String {
        return "IntoNet(" +
                "merchName=" + merchName +
                ", merchPname=" + merchPname +
                ", email=" + email +
                ", mccName=" + mccName +
                ", mcc=" + mcc +
                ", licenseNo=" + licenseNo +
                ", licenseAddr=" + licenseAddr +
                ", legalName=" + legalName +
                ", legalMobile=" + legalMobile +
                ", legalCertType=" + legalCertType +
                ", legalCertNo=" + legalCertNo +
                ", merchAddr=" + merchAddr +
                ", contacts=" + contacts +
                ", mobile=" + mobile +
                ", addr=" + addr +
                ", contactsCertType=" + contactsCertType +
                ", contactsCertNo=" + contactsCertNo +
                ", busiScope=" + busiScope +
                ", provinceName=" + provinceName +
                ", provinceCode=" + provinceCode +
                ", cityName=" + cityName +
                ", cityCode=" + cityCode +
                ", countyName=" + countyName +
                ", countyCode=" + countyCode +
                ", legalCertnoStartTime=" + legalCertnoStartTime +
                ", legalCertnoEndTime=" + legalCertnoEndTime +
                ", certStartDate=" + certStartDate +
                ", certEndDate=" + certEndDate +
                ", licenseStartTime=" + licenseStartTime +
                ", licenseEndTime=" + licenseEndTime +
                ", accountType=" + accountType +
                ", imageList=" + imageList +
                ", accountName=" + accountName +
                ", accountIdCard=" + accountIdCard +
                ", accountMobile=" + accountMobile +
                ", accountCardNo=" + accountCardNo +
                ", typeCode=" + typeCode +
                ", typeName=" + typeName +
                ", accountIdcardStartTime=" + accountIdcardStartTime +
                ", accountIdcardEndTime=" + accountIdcardEndTime +
                ", isDonnor=" + isDonnor +
                ", bankProvince=" + bankProvince +
                ", bankCity=" + bankCity +
                ", subBankName=" + subBankName +
                ")"
    }

}
