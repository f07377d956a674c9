/*
 * Carries the fields of one transaction as strings: ids such as acqId, merchId, termId and the
 * channel ids, card fields, amount, trace and batch numbers, dates and times, respCode and
 * respDesc, and mac. It has no logic beyond accessors. Each setter stores the reference it
 * receives and each getter returns it unchanged, so unset fields read as null. Ten of its field
 * names match those in MPosSignInBean, but the two classes share no type or code, so values move
 * between them only by explicit copying.
 */
package com.jf.kdbpro.common.bean;

public class MPosTransBean {
    private String acqId;
    /**
     * amount is a String, so no arithmetic, rounding or format check applies here; whatever text
     * is set, including leading zeros or a decimal point, comes back unchanged.
     */
    private String amount;
    private String authCode;
    private String batchNo;
    private String cardExpDate;
    /**
     * cardNo, cardSn, cardExpDate and icData are held as plain strings. This class has no toString
     * override, so none of them is printed by it.
     */
    private String cardNo;
    private String cardSn;
    private String cardType;
    private String ccyCode;
    /**
     * channelMerchId, channelMerchName and channelTermId sit beside merchId and termId. No code
     * here links a channel id to its other counterpart, so each must be set on its own.
     */
    private String channelMerchId;
    private String channelMerchName;
    private String channelTermId;
    private String condCode;
    private String icData;
    private String issId;
    /**
     * mac is stored as given. This class computes nothing, so a change to any other field does not
     * update it.
     */
    private String mac;
    private String merchId;
    private String respCode;
    private String respDesc;
    private String rrn;
    private String secureCtrl;
    /**
     * settleDate is separate from transDate. The bean never derives one from the other, and both
     * keep whatever date text the caller supplies.
     */
    private String settleDate;
    private String termId;
    private String traceNo;
    private String transCode;
    private String transDate;
    private String transTime;

    /**
     * Getters return the stored reference, so a field that was never set returns null rather than
     * an empty string.
     */
    public String getAcqId() {
        return acqId;
    }

    public String getAmount() {
        return amount;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getCardExpDate() {
        return cardExpDate;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardSn() {
        return cardSn;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCcyCode() {
        return ccyCode;
    }

    public String getChannelMerchId() {
        return channelMerchId;
    }

    public String getChannelMerchName() {
        return channelMerchName;
    }

    public String getChannelTermId() {
        return channelTermId;
    }

    public String getCondCode() {
        return condCode;
    }

    public String getIcData() {
        return icData;
    }

    public String getIssId() {
        return issId;
    }

    public String getMac() {
        return mac;
    }

    public String getMerchId() {
        return merchId;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public String getRrn() {
        return rrn;
    }

    public String getSecureCtrl() {
        return secureCtrl;
    }

    public String getSettleDate() {
        return settleDate;
    }

    public String getTermId() {
        return termId;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public String getTransCode() {
        return transCode;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setAcqId(String acqId) {
        this.acqId = acqId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setCardExpDate(String cardExpDate) {
        this.cardExpDate = cardExpDate;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardSn(String cardSn) {
        this.cardSn = cardSn;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCcyCode(String ccyCode) {
        this.ccyCode = ccyCode;
    }

    public void setChannelMerchId(String channelMerchId) {
        this.channelMerchId = channelMerchId;
    }

    public void setChannelMerchName(String channelMerchName) {
        this.channelMerchName = channelMerchName;
    }

    public void setChannelTermId(String channelTermId) {
        this.channelTermId = channelTermId;
    }

    public void setCondCode(String condCode) {
        this.condCode = condCode;
    }

    public void setIcData(String icData) {
        this.icData = icData;
    }

    public void setIssId(String issId) {
        this.issId = issId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public void setSecureCtrl(String secureCtrl) {
        this.secureCtrl = secureCtrl;
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }
}
