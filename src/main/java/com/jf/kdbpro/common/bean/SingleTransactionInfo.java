/*
 * Holds one transaction's details entirely as strings, with a plain getter and setter per field.
 * The amount fields (amount, factAmount, fee, settleAmount) are unparsed text with no unit stated
 * here, and no relation among them is enforced. Callers that compare or sum them must parse each
 * one and agree on the unit. The date and time come in two separate strings that must be joined by
 * the caller. The class is Serializable, so a whole record can be passed as one serialized object.
 */
package com.jf.kdbpro.common.bean;

import java.io.Serializable;

public class SingleTransactionInfo implements Serializable{
    /**
     * This is text, not a number. "10.00" and "10" are different values under equals even if
     * numerically equal.
     */
    private String amount;
    private String authCode;
    private String batchNo;
    private String cardNo;
    /**
     * Nothing ties this value to amount or fee. Any combination of the three is accepted as set.
     */
    private String factAmount;
    private String fee;
    private String id;
    private String issId;
    private String merchId;
    private String merchName;
    private String merchOrderNo;
    private String order;
    private String respCode;
    private String respDesc;
    private String respId;
    private String rrn;
    /**
     * The settlement amount is kept separately from amount and factAmount, and none is derived
     * from the others here.
     */
    private String settleAmount;
    /**
     * The settlement status and type are free strings with no allowed values defined in this
     * class.
     */
    private String settleStatus;
    private String settleType;
    private String termId;
    private String traceNo;
    private String transCode;
    /**
     * transDate and transTime are stored apart. Building a full timestamp means combining both
     * strings in the caller.
     */
    private String transDate;
    private String transName;
    private String transTime;
    /**
     * This is a string flag with no defined values here. Callers must compare exact text.
     */
    private String validFlag;

    public String getAmount() {
        return amount;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getFactAmount() {
        return factAmount;
    }

    public String getFee() {
        return fee;
    }

    public String getId() {
        return id;
    }

    public String getIssId() {
        return issId;
    }

    public String getMerchId() {
        return merchId;
    }

    public String getMerchName() {
        return merchName;
    }

    public String getMerchOrderNo() {
        return merchOrderNo;
    }

    public String getOrder() {
        return order;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public String getRespId() {
        return respId;
    }

    public String getRrn() {
        return rrn;
    }

    public String getSettleAmount() {
        return settleAmount;
    }

    public String getSettleStatus() {
        return settleStatus;
    }

    public String getSettleType() {
        return settleType;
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

    public String getTransName() {
        return transName;
    }

    public String getTransTime() {
        return transTime;
    }

    public String getValidFlag() {
        return validFlag;
    }

    /**
     * The text is stored as given, with no format or null check, so callers must validate before
     * doing arithmetic.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    /**
     * The card number is stored exactly as supplied. No masking or formatting is applied in this
     * class.
     */
    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setFactAmount(String factAmount) {
        this.factAmount = factAmount;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIssId(String issId) {
        this.issId = issId;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public void setMerchName(String merchName) {
        this.merchName = merchName;
    }

    public void setMerchOrderNo(String merchOrderNo) {
        this.merchOrderNo = merchOrderNo;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    public void setRespId(String respId) {
        this.respId = respId;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public void setSettleAmount(String settleAmount) {
        this.settleAmount = settleAmount;
    }

    public void setSettleStatus(String settleStatus) {
        this.settleStatus = settleStatus;
    }

    public void setSettleType(String settleType) {
        this.settleType = settleType;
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

    public void setTransName(String transName) {
        this.transName = transName;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }
}
