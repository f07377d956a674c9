/*
 * Describes one card transaction as returned by a query: card, bank, terminal, trace and reference
 * numbers, amount, date, time, result status and message. Every value except the card type is a
 * String stored exactly as set, so no amount, date or status is parsed or validated here.
 * TransactionQueryList groups these records into a list.
 */
package com.jf.kdbpro.common.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances pass through Java serialization; every field is a
 * String or an int, so the whole object graph can be serialized as it stands.
 */
public class TransactionQuery implements Serializable {

    /**
     * 主账号卡类型
     */
    private int bankCardType;
    private String bankChannelNo;
    /**
     * 银行名称
     */
    private String bankName;
    /**
     * 卡有效期
     */
    private String cardExpDate;
    /**
     * 主账号
     */
    private String cardNo;
    /**
     * 交易结果返回信息
     */
    private String errMsg;
    /**
     * 交易参考号|银联参考号
     */
    private String rrn;
    /**
     * 状态
     */
    private String status;
    /**
     * 受卡方系统跟踪号
     */
    private String sysTrace;
    /**
     * 终端号
     */
    private String termId;
    /**
     * 批次号
     */
    private String traceNo;
    /**
     * 交易金额
     */
    private String transAmount;
    /**
     * 交易类型
     */
    private String transCode;
    /**
     * 交易日期
     */
    private String transDate;
    /**
     * 交易时间
     */
    private String transTime;
    /**
     * 交易类型名称
     */
    private String transName;

    /**
     * bankCardType is a primitive int, so it reads 0 rather than null when the source never
     * supplied it; code that treats 0 as a real card type cannot tell the two cases apart.
     */
    public int getBankCardType() {
        return bankCardType;
    }

    public String getBankChannelNo() {
        return bankChannelNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardExpDate() {
        return cardExpDate;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getRrn() {
        return rrn;
    }

    public String getStatus() {
        return status;
    }

    public String getSysTrace() {
        return sysTrace;
    }

    public String getTermId() {
        return termId;
    }

    public String getTraceNo() {
        return traceNo;
    }

    /**
     * The amount arrives and leaves as a String, so any arithmetic needs parsing first, and an
     * empty or null value passes through untouched.
     */
    public String getTransAmount() {
        return transAmount;
    }

    public String getTransCode() {
        return transCode;
    }

    /**
     * Date and time are kept in separate String fields with no format enforced, so sorting or
     * comparing records means combining and parsing both.
     */
    public String getTransDate() {
        return transDate;
    }

    public String getTransName() {
        return transName;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setBankCardType(int bankCardType) {
        this.bankCardType = bankCardType;
    }

    public void setBankChannelNo(String bankChannelNo) {
        this.bankChannelNo = bankChannelNo;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCardExpDate(String cardExpDate) {
        this.cardExpDate = cardExpDate;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSysTrace(String sysTrace) {
        this.sysTrace = sysTrace;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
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
}
