/*
 * Holds one transaction record in which the amount, settleAmount and transAmount are doubles,
 * while all other fields are strings. Binary doubles cannot hold many decimal values exactly, so
 * summing amounts can drift, for example 0.1 + 0.2 gives 0.30000000000000004. Round or convert to
 * BigDecimal before comparing or displaying totals. Unset double fields read as 0.0, which cannot
 * be told apart from a real zero amount. The class is Serializable, and every field is
 * non-transient, so all of them are serialized.
 */
package com.jf.kdbpro.common.bean;

import java.io.Serializable;

public class TransInfoRecordBean implements Serializable {

    /**
     * The unit of this amount is not stated here. It defaults to 0.0 when never set.
     */
    private double amount;
    private String authCode;
    private String bankCardType;
    private String cardNo;
    private String channelMerchantNo;
    private String channelTermId;
    private String inputMode;
    private String payType;
    private String respCode;
    private String respDesc;
    private String rrn;
    /**
     * Nothing links this value to amount or transAmount. Each one is set independently.
     */
    private double settleAmount;
    private String settleStatus;
    private String termId;
    private String traceNo;
    /**
     * transAmount sits alongside amount, and this class enforces no relation between them.
     */
    private double transAmount;
    private String transDate;
    /**
     * This is a free string flag with no defined values in this class.
     */
    private String transFlag;
    private String transName;
    private String transTime;
    private String validFlag;

    public double getAmount() {
        return amount;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getBankCardType() {
        return bankCardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getChannelMerchantNo() {
        return channelMerchantNo;
    }

    public String getChannelTermId() {
        return channelTermId;
    }

    public String getInputMode() {
        return inputMode;
    }

    public String getPayType() {
        return payType;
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

    public double getSettleAmount() {
        return settleAmount;
    }

    public String getSettleStatus() {
        return settleStatus;
    }

    public String getTermId() {
        return termId;
    }

    public String getTraceNo() {
        return traceNo;
    }

    /**
     * The getter returns the raw double. Formatting for display, for example to two decimal
     * places, is left to the caller.
     */
    public double getTransAmount() {
        return transAmount;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getTransFlag() {
        return transFlag;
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
     * Any double is accepted, including negative, NaN or infinite values. No range check is made.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setChannelMerchantNo(String channelMerchantNo) {
        this.channelMerchantNo = channelMerchantNo;
    }

    public void setChannelTermId(String channelTermId) {
        this.channelTermId = channelTermId;
    }

    public void setInputMode(String inputMode) {
        this.inputMode = inputMode;
    }

    public void setPayType(String payType) {
        this.payType = payType;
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

    /**
     * The value is stored as given. Convert it via BigDecimal.valueOf before summing it with other
     * amounts to limit rounding drift.
     */
    public void setSettleAmount(double settleAmount) {
        this.settleAmount = settleAmount;
    }

    public void setSettleStatus(String settleStatus) {
        this.settleStatus = settleStatus;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    /**
     * This is a plain assignment with no rounding. A value like 12.345 keeps all its digits.
     */
    public void setTransAmount(double transAmount) {
        this.transAmount = transAmount;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTransFlag(String transFlag) {
        this.transFlag = transFlag;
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
