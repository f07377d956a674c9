/*
 * Carries one merchant's profile as a mutable record of thirty-eight values, each read and written
 * only through a plain getter and setter pair that does no validation, conversion or cross-field
 * checking. Thirty-seven values are Strings and stay null until set. wechatAuthStatus alone is an
 * int and reads 0 until set, so a caller cannot tell an unset status from an explicit 0. The class
 * implements Serializable without declaring serialVersionUID, so the runtime derives one from the
 * class shape, and adding, removing or retyping a field changes it.
 */
package com.jf.kdbpro.common.bean;

import java.io.Serializable;

public class MerchantInformation implements Serializable {

    private String checkRemark;
    private String accessNode;
    private String alipayRemark;
    private String wxRemark;
    private String merchName;
    private String comments;
    private String legalSettlement;
    /**
     * The only primitive field. Unlike the String wechatPayStatus beside it, it defaults to 0 and
     * its accessors take and return int, so a status that arrives as text must be converted by the
     * caller before calling setWechatAuthStatus.
     */
    private int wechatAuthStatus;
    /**
     * This field and the other is-prefixed fields (isEnterpriseLimit, isTerminal, isMobileAuth,
     * isRegisteredUser, isInitialPwd, isRegistered, isGestured) are Strings rather than booleans,
     * so any text, empty string or null is kept exactly as given and callers must compare string
     * values.
     */
    private String isAllowComparison;
    private String gradeMerchLevel;
    private String storeCheckMark;
    private String signStatus;
    private String licenseNo;
    /**
     * accountName, legalName and realName are kept separately; setting one never updates or checks
     * the others, so they can hold different names.
     */
    private String accountName;
    private String wechatPayStatus;
    private String isEnterpriseLimit;
    private String isTerminal;
    private String mobile;
    /**
     * licenseEndTime and licenseStartTime are independent Strings; nothing here parses them or
     * checks that the start comes before the end.
     */
    private String licenseEndTime;
    private String isMobileAuth;
    private String isRegisteredUser;
    private String legalName;
    private String licenseStartTime;
    private String mccName;
    private String enterpriseMerchantType;
    private String lifeFlag;
    private String isInitialPwd;
    private String realName;
    private String isRegistered;
    private String merchAddr;
    private String alipayStatus;
    private String channelRegStatus;
    private String storeCheckStatus;
    private String isGestured;
    private String agentId;
    /**
     * No field acts as a key: equals and hashCode are inherited from Object, so two instances with
     * the same merchId are unequal, and sets or maps holding them match by identity.
     */
    private String merchId;
    private String mcc;
    private String settleType;

    /**
     * Every getter returns the stored reference unchanged; for String fields that hands out
     * nothing the caller can mutate, since String is immutable.
     */
    public String getAccessNode() {
        return accessNode;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getAlipayRemark() {
        return alipayRemark;
    }

    public String getAlipayStatus() {
        return alipayStatus;
    }

    public String getChannelRegStatus() {
        return channelRegStatus;
    }

    public String getCheckRemark() {
        return checkRemark;
    }

    public String getComments() {
        return comments;
    }

    public String getEnterpriseMerchantType() {
        return enterpriseMerchantType;
    }

    public String getGradeMerchLevel() {
        return gradeMerchLevel;
    }

    /**
     * Because this getter is named getIsAllowComparison rather than isAllowComparison, JavaBeans
     * naming gives the property isAllowComparison, matching the field, where a boolean is-style
     * getter would have produced allowComparison. The other getIs getters work the same way.
     */
    public String getIsAllowComparison() {
        return isAllowComparison;
    }

    public String getIsEnterpriseLimit() {
        return isEnterpriseLimit;
    }

    public String getIsGestured() {
        return isGestured;
    }

    public String getIsInitialPwd() {
        return isInitialPwd;
    }

    public String getIsMobileAuth() {
        return isMobileAuth;
    }

    public String getIsRegistered() {
        return isRegistered;
    }

    public String getIsRegisteredUser() {
        return isRegisteredUser;
    }

    public String getIsTerminal() {
        return isTerminal;
    }

    public String getLegalName() {
        return legalName;
    }

    public String getLegalSettlement() {
        return legalSettlement;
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

    public String getLifeFlag() {
        return lifeFlag;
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

    public String getMobile() {
        return mobile;
    }

    public String getRealName() {
        return realName;
    }

    public String getSettleType() {
        return settleType;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public String getStoreCheckMark() {
        return storeCheckMark;
    }

    public String getStoreCheckStatus() {
        return storeCheckStatus;
    }

    public int getWechatAuthStatus() {
        return wechatAuthStatus;
    }

    public String getWechatPayStatus() {
        return wechatPayStatus;
    }

    public String getWxRemark() {
        return wxRemark;
    }

    /**
     * Setters assign directly with no null, empty or format check: passing null clears a value, an
     * empty string is stored as is, and when a setter is called twice the last value wins.
     */
    public void setAccessNode(String accessNode) {
        this.accessNode = accessNode;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setAlipayRemark(String alipayRemark) {
        this.alipayRemark = alipayRemark;
    }

    public void setAlipayStatus(String alipayStatus) {
        this.alipayStatus = alipayStatus;
    }

    public void setChannelRegStatus(String channelRegStatus) {
        this.channelRegStatus = channelRegStatus;
    }

    public void setCheckRemark(String checkRemark) {
        this.checkRemark = checkRemark;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setEnterpriseMerchantType(String enterpriseMerchantType) {
        this.enterpriseMerchantType = enterpriseMerchantType;
    }

    public void setGradeMerchLevel(String gradeMerchLevel) {
        this.gradeMerchLevel = gradeMerchLevel;
    }

    public void setIsAllowComparison(String isAllowComparison) {
        this.isAllowComparison = isAllowComparison;
    }

    public void setIsEnterpriseLimit(String isEnterpriseLimit) {
        this.isEnterpriseLimit = isEnterpriseLimit;
    }

    public void setIsGestured(String isGestured) {
        this.isGestured = isGestured;
    }

    public void setIsInitialPwd(String isInitialPwd) {
        this.isInitialPwd = isInitialPwd;
    }

    public void setIsMobileAuth(String isMobileAuth) {
        this.isMobileAuth = isMobileAuth;
    }

    public void setIsRegistered(String isRegistered) {
        this.isRegistered = isRegistered;
    }

    public void setIsRegisteredUser(String isRegisteredUser) {
        this.isRegisteredUser = isRegisteredUser;
    }

    public void setIsTerminal(String isTerminal) {
        this.isTerminal = isTerminal;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public void setLegalSettlement(String legalSettlement) {
        this.legalSettlement = legalSettlement;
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

    public void setLifeFlag(String lifeFlag) {
        this.lifeFlag = lifeFlag;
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

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSettleType(String settleType) {
        this.settleType = settleType;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public void setStoreCheckMark(String storeCheckMark) {
        this.storeCheckMark = storeCheckMark;
    }

    public void setStoreCheckStatus(String storeCheckStatus) {
        this.storeCheckStatus = storeCheckStatus;
    }

    /**
     * Accepts any int, negatives included; no range is enforced here.
     */
    public void setWechatAuthStatus(int wechatAuthStatus) {
        this.wechatAuthStatus = wechatAuthStatus;
    }

    public void setWechatPayStatus(String wechatPayStatus) {
        this.wechatPayStatus = wechatPayStatus;
    }

    public void setWxRemark(String wxRemark) {
        this.wxRemark = wxRemark;
    }
}
