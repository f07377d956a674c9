/*
 * Collects the values for a merchant modification in one mutable record: merchant and license
 * details, legal-person and contact certificates, region codes and names, account and bank data,
 * several fee-rate values and a list of MerchantImage entries. Every value except the image list
 * is a String, so rates, limits and dates are held as text and parsed, if at all, by whoever reads
 * them. Each field has a plain accessor pair that assigns or returns the reference with no
 * validation, so the record accepts any mix of set and null values and checks nothing across
 * fields.
 */
package com.jf.kdbpro.common.bean;

import java.util.List;

/**
 * 修改商户信息
 */
public class ModifyMerchantAddInfo {

    private String addr;
    private String agentId;
    private String bankCode;
    /**
     * The rate fields (bbFeeRate, cFeeRate, d0FeeRate, dFeeRate, wxFeeRate, ycFeeRate, ydFeeRate),
     * along with dFeeMax and d0SingleCashDrawal, are Strings. A value such as "0.38" passed to
     * setBbFeeRate comes back from getBbFeeRate as exactly "0.38", with no rounding, range check
     * or unit applied.
     */
    private String bbFeeRate;
    private String busiScope;
    /**
     * Its accessors are getcFeeRate and setcFeeRate, with a lowercase c, so under JavaBeans naming
     * the property is cFeeRate, matching the field. getCFeeRate would instead yield the property
     * CFeeRate, because a name whose first two letters are capitals is left unchanged.
     */
    private String cFeeRate;
    /**
     * Four start/end pairs are held independently: certStartDate/certEndDate,
     * legalCertnoStartTime/legalCertnoEndTime, accountIdCardStartDate/accountIdCardEndDate and
     * licenseStartTime/licenseEndTime. Nothing here parses them or checks that a start precedes
     * its end.
     */
    private String certEndDate;
    private String certStartDate;
    /**
     * Region codes and names (provinceCode/provinceName, cityCode/cityName, countyCode/countyName)
     * are separate fields; setting a code never fills in or checks its name, so the two can
     * disagree.
     */
    private String cityCode;
    private String cityName;
    private String contacts;
    /**
     * contactsCertNo/contactsCertType and legalCertNo/legalCertType are separate pairs; a number
     * is stored without regard to the type set beside it.
     */
    private String contactsCertNo;
    private String contactsCertType;
    private String countyCode;
    private String countyName;
    /**
     * Here the accessors are getD0FeeRate and setD0FeeRate, and JavaBeans decapitalization still
     * gives d0FeeRate, because the second character is a digit, not a capital.
     */
    private String d0FeeRate;
    private String d0SingleCashDrawal;
    /**
     * Accessed through getdFeeMax and setdFeeMax for the same property-name reason as cFeeRate;
     * dFeeRate follows the same pattern.
     */
    private String dFeeMax;
    private String dFeeRate;
    private String email;
    private String legalCertNo;
    private String legalCertType;
    private String legalCertnoEndTime;
    private String legalCertnoStartTime;
    /**
     * mobile, legalMobile and accountMobile are three independent values; none is copied from
     * another.
     */
    private String legalMobile;
    private String legalName;
    private String licenseAddr;
    private String licenseEndTime;
    private String licenseNo;
    private String licenseStartTime;
    /**
     * mcc and mccName are stored independently, so changing mcc leaves mccName as it was until it
     * is set too.
     */
    private String mcc;
    private String mccName;
    private String merchAddr;
    private String merchName;
    private String merchPname;
    private String mobile;
    private String provinceCode;
    private String provinceName;
    private String sign;
    private String wxFeeRate;
    private String ycFeeRate;
    private String ydFeeRate;
    private String accountBankName;
    private String accountId;
    private String accountType;
    private String idCard;
    private String accountMobile;
    private String accountName;
    private String accountIdCardEndDate;
    private String accountIdCardStartDate;
    private List<MerchantImage> imageList;

    public String getAccountBankName() {
        return accountBankName;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountIdCardEndDate() {
        return accountIdCardEndDate;
    }

    public String getAccountIdCardStartDate() {
        return accountIdCardStartDate;
    }

    public String getAccountMobile() {
        return accountMobile;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    /**
     * addr, merchAddr and licenseAddr are three separate fields; each getter returns only its own.
     */
    public String getAddr() {
        return addr;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBbFeeRate() {
        return bbFeeRate;
    }

    public String getBusiScope() {
        return busiScope;
    }

    public String getCertEndDate() {
        return certEndDate;
    }

    public String getCertStartDate() {
        return certStartDate;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getContacts() {
        return contacts;
    }

    public String getContactsCertNo() {
        return contactsCertNo;
    }

    public String getContactsCertType() {
        return contactsCertType;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getD0FeeRate() {
        return d0FeeRate;
    }

    public String getD0SingleCashDrawal() {
        return d0SingleCashDrawal;
    }

    public String getEmail() {
        return email;
    }

    public String getIdCard() {
        return idCard;
    }

    /**
     * Returns the stored list itself, or null if none was set, so changes made through it alter
     * this record.
     */
    public List<MerchantImage> getImageList() {
        return imageList;
    }

    public String getLegalCertNo() {
        return legalCertNo;
    }

    public String getLegalCertType() {
        return legalCertType;
    }

    public String getLegalCertnoEndTime() {
        return legalCertnoEndTime;
    }

    public String getLegalCertnoStartTime() {
        return legalCertnoStartTime;
    }

    public String getLegalMobile() {
        return legalMobile;
    }

    public String getLegalName() {
        return legalName;
    }

    public String getLicenseAddr() {
        return licenseAddr;
    }

    public String getLicenseEndTime() {
        return licenseEndTime;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public String getLicenseStartTime() {
        return licenseStartTime;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMccName() {
        return mccName;
    }

    public String getMerchAddr() {
        return merchAddr;
    }

    public String getMerchName() {
        return merchName;
    }

    public String getMerchPname() {
        return merchPname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getSign() {
        return sign;
    }

    public String getWxFeeRate() {
        return wxFeeRate;
    }

    public String getYcFeeRate() {
        return ycFeeRate;
    }

    public String getYdFeeRate() {
        return ydFeeRate;
    }

    public String getcFeeRate() {
        return cFeeRate;
    }

    public String getdFeeMax() {
        return dFeeMax;
    }

    public String getdFeeRate() {
        return dFeeRate;
    }

    /**
     * Each setter assigns through this. because its parameter shadows the field. Dropping this.
     * would turn the line into a self-assignment of the parameter and leave the field unchanged.
     */
    public void setAccountBankName(String accountBankName) {
        this.accountBankName = accountBankName;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountIdCardEndDate(String accountIdCardEndDate) {
        this.accountIdCardEndDate = accountIdCardEndDate;
    }

    public void setAccountIdCardStartDate(String accountIdCardStartDate) {
        this.accountIdCardStartDate = accountIdCardStartDate;
    }

    public void setAccountMobile(String accountMobile) {
        this.accountMobile = accountMobile;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBbFeeRate(String bbFeeRate) {
        this.bbFeeRate = bbFeeRate;
    }

    public void setBusiScope(String busiScope) {
        this.busiScope = busiScope;
    }

    public void setCertEndDate(String certEndDate) {
        this.certEndDate = certEndDate;
    }

    public void setCertStartDate(String certStartDate) {
        this.certStartDate = certStartDate;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setContactsCertNo(String contactsCertNo) {
        this.contactsCertNo = contactsCertNo;
    }

    public void setContactsCertType(String contactsCertType) {
        this.contactsCertType = contactsCertType;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public void setD0FeeRate(String d0FeeRate) {
        this.d0FeeRate = d0FeeRate;
    }

    /**
     * Stores the text as given with no conversion to a number, so an empty string and null stay
     * distinct.
     */
    public void setD0SingleCashDrawal(String d0SingleCashDrawal) {
        this.d0SingleCashDrawal = d0SingleCashDrawal;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    /**
     * Keeps the caller's list without copying; later edits by the caller show up here.
     */
    public void setImageList(List<MerchantImage> imageList) {
        this.imageList = imageList;
    }

    public void setLegalCertNo(String legalCertNo) {
        this.legalCertNo = legalCertNo;
    }

    public void setLegalCertType(String legalCertType) {
        this.legalCertType = legalCertType;
    }

    public void setLegalCertnoEndTime(String legalCertnoEndTime) {
        this.legalCertnoEndTime = legalCertnoEndTime;
    }

    public void setLegalCertnoStartTime(String legalCertnoStartTime) {
        this.legalCertnoStartTime = legalCertnoStartTime;
    }

    public void setLegalMobile(String legalMobile) {
        this.legalMobile = legalMobile;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public void setLicenseAddr(String licenseAddr) {
        this.licenseAddr = licenseAddr;
    }

    public void setLicenseEndTime(String licenseEndTime) {
        this.licenseEndTime = licenseEndTime;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public void setLicenseStartTime(String licenseStartTime) {
        this.licenseStartTime = licenseStartTime;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMccName(String mccName) {
        this.mccName = mccName;
    }

    public void setMerchAddr(String merchAddr) {
        this.merchAddr = merchAddr;
    }

    public void setMerchName(String merchName) {
        this.merchName = merchName;
    }

    public void setMerchPname(String merchPname) {
        this.merchPname = merchPname;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setWxFeeRate(String wxFeeRate) {
        this.wxFeeRate = wxFeeRate;
    }

    public void setYcFeeRate(String ycFeeRate) {
        this.ycFeeRate = ycFeeRate;
    }

    public void setYdFeeRate(String ydFeeRate) {
        this.ydFeeRate = ydFeeRate;
    }

    public void setcFeeRate(String cFeeRate) {
        this.cFeeRate = cFeeRate;
    }

    public void setdFeeMax(String dFeeMax) {
        this.dFeeMax = dFeeMax;
    }

    public void setdFeeRate(String dFeeRate) {
        this.dFeeRate = dFeeRate;
    }
}
