/*
 * Holds one merchant record as strings: ids, license and certificate numbers with their start and
 * end times, legal* and contacts* details, addresses, mcc fields and contract fields, plus a list
 * of MerchantImage objects. Setters store references unchanged and getters return them, so nothing
 * is trimmed, parsed or checked, and unset fields read as null. It implements Serializable so an
 * instance can be written by Java serialization. toString renders every field on one line.
 */
package com.jf.kdbpro.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every field here, including imageList and each MerchantImage it holds,
 * because none is marked transient.
 */
public class MerchantInfoABC implements Serializable{

    /**
     * addr and merchAddr are separate fields, as are licenseAddr and certAddr. No method copies
     * one into another, so each must be set on its own.
     */
    private String addr;
    private String merchId;
    private String agentId;
    private String licenseNo;
    private String licenseAddr;
    private String groupCode;
    private String legalName;
    private String legalCertType;
    private String legalCertNo;
    private String merchAddr;
    private String taxCode;
    private String contacts;
    private String contractStatus;
    private String contactsCertType;
    private String contactsCertNo;
    /**
     * Date values such as certStartDate, certEndDate, openDate and expireDate are raw strings.
     * Nothing checks their format or that a start comes before its end.
     */
    private String certStartDate;
    private String certEndDate;
    private String certAddr;
    private String zipCode;
    private String mobile;
    private String email;
    private String busiScope;
    private String merchName;
    private String cityCode;
    /**
     * mcc and mccName are independent strings; setting mcc does not look up or update mccName.
     */
    private String mcc;
    private String merchPname;
    /**
     * contractId, contractStatus, openDate and expireDate carry no rules here, and contractStatus
     * accepts any string.
     */
    private String contractId;
    private String openDate;
    private String expireDate;
    private String mccName;
    private String legalMobile;
    private String gradeMerchLevel;
    /**
     * The legalCertno and license start and end pairs are also strings, independent of
     * certStartDate and certEndDate, so setting one pair leaves the others unchanged.
     */
    private String legalCertnoStartTime;
    private String legalCertnoEndTime;
    private String licenseStartTime;
    private String licenseEndTime;
    /**
     * Stored by reference. It starts null and stays null unless setImageList is called, and
     * toString then prints imageList=null. A non-null list is appended without quotes through
     * List.toString, which shows [] when empty and calls each element's toString. MerchantImage
     * shows no override, so its elements print as class name and hash code.
     */
    private List<MerchantImage> imageList;

    /**
     * Fields appear in a fixed order that differs from declaration order; for instance, merchId
     * comes first and addr comes after email. Every field, including legalCertNo, contactsCertNo,
     * mobile and legalMobile, is included, so any log or display of this string shows those
     * values.
     */
    @Override
    public String toString() {
        // Each String field is wrapped in single quotes, and a null prints as the word null inside
        // them. With only merchId set to M1, the text begins MerchantInfoABC{merchId='M1',
        // merchName='null', merchPname='null'. Quotes inside a value are not escaped.
        return "MerchantInfoABC{" +
                "merchId='" + merchId + '\'' +
                ", merchName='" + merchName + '\'' +
                ", merchPname='" + merchPname + '\'' +
                ", mcc='" + mcc + '\'' +
                ", mccName='" + mccName + '\'' +
                ", agentId='" + agentId + '\'' +
                ", licenseNo='" + licenseNo + '\'' +
                ", licenseAddr='" + licenseAddr + '\'' +
                ", groupCode='" + groupCode + '\'' +
                ", legalName='" + legalName + '\'' +
                ", legalCertType='" + legalCertType + '\'' +
                ", legalCertNo='" + legalCertNo + '\'' +
                ", merchAddr='" + merchAddr + '\'' +
                ", taxCode='" + taxCode + '\'' +
                ", contacts='" + contacts + '\'' +
                ", contractStatus='" + contractStatus + '\'' +
                ", contactsCertType='" + contactsCertType + '\'' +
                ", contactsCertNo='" + contactsCertNo + '\'' +
                ", certStartDate='" + certStartDate + '\'' +
                ", certEndDate='" + certEndDate + '\'' +
                ", certAddr='" + certAddr + '\'' +
                ", zipCode='" + zipCode + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", addr='" + addr + '\'' +
                ", busiScope='" + busiScope + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", contractId='" + contractId + '\'' +
                ", openDate='" + openDate + '\'' +
                ", expireDate='" + expireDate + '\'' +
                ", legalMobile='" + legalMobile + '\'' +
                ", gradeMerchLevel='" + gradeMerchLevel + '\'' +
                ", legalCertnoStartTime='" + legalCertnoStartTime + '\'' +
                ", legalCertnoEndTime='" + legalCertnoEndTime + '\'' +
                ", licenseStartTime='" + licenseStartTime + '\'' +
                ", licenseEndTime='" + licenseEndTime + '\'' +
                ", imageList=" + imageList +
                '}';
    }

    /**
     * Accessors from here on are plain: each getter returns the stored reference and each setter
     * overwrites it with no check. Passing null or an empty string simply stores that value.
     */
    public String getAddr() {
        return addr;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getBusiScope() {
        return busiScope;
    }

    public String getCertAddr() {
        return certAddr;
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

    public String getContacts() {
        return contacts;
    }

    public String getContactsCertNo() {
        return contactsCertNo;
    }

    public String getContactsCertType() {
        return contactsCertType;
    }

    public String getContractId() {
        return contractId;
    }

    public String getContractStatus() {
        return contractStatus;
    }

    public String getEmail() {
        return email;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getGradeMerchLevel() {
        return gradeMerchLevel;
    }

    public String getGroupCode() {
        return groupCode;
    }

    /**
     * Returns the internal list itself, so a caller that adds to it changes this object's contents
     * and its toString output.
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

    public String getMerchId() {
        return merchId;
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

    public String getOpenDate() {
        return openDate;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setBusiScope(String busiScope) {
        this.busiScope = busiScope;
    }

    public void setCertAddr(String certAddr) {
        this.certAddr = certAddr;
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

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setContactsCertNo(String contactsCertNo) {
        this.contactsCertNo = contactsCertNo;
    }

    public void setContactsCertType(String contactsCertType) {
        this.contactsCertType = contactsCertType;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setContractStatus(String contractStatus) {
        this.contractStatus = contractStatus;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setGradeMerchLevel(String gradeMerchLevel) {
        this.gradeMerchLevel = gradeMerchLevel;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    /**
     * Keeps the given list, not a copy, so later changes the caller makes to that list show
     * through getImageList and in Java serialization output.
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

    public void setMerchId(String merchId) {
        this.merchId = merchId;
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

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
