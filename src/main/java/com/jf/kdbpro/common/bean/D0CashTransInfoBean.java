/*
 * Holds one transaction record for display and receipt printing: order number and receipt URL,
 * trace and reference numbers, terminal, amount, name, type and time. It also holds account data,
 * the card's bank name, an error message, a status, and print and check flags. Every field is a
 * String, so amounts and flags arrive as text and are neither parsed nor validated here.
 * Serializable lets a record be handed on whole.
 */
package com.jf.kdbpro.common.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping a field changes that value and stops earlier serialized records from being read
 * back.
 */
public class D0CashTransInfoBean implements Serializable {

    private String orderNo;//订单编号
    private String orderUrl;//回执订单打印的网页链接
    private String traceNo;//流水号
    private String cardMedia;
    private String termId;//终端
    private String transMoney;//交易金额
    private String transName;//交易名称
    private String transType;//交易类型

    private String transTime;//时间
    private String rrn;
    private String acountNo;//加密账号
    private String acountName;
    private String errMsg;//记录
    private String status;
    /**
     * isPrint and isCheck are String flags, not booleans, so callers must compare their text with
     * equals.
     */
    private String isPrint, isCheck;
    private String recordId;//记录ID（加签号码）
    private String cardTypeName;//银行名称

    public String getAcountName() {
        return acountName;
    }

    public String getAcountNo() {
        return acountNo;
    }

    public String getCardMedia() {
        return cardMedia;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public String getIsPrint() {
        return isPrint;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRrn() {
        return rrn;
    }

    public String getStatus() {
        return status;
    }

    public String getTermId() {
        return termId;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public String getTransMoney() {
        return transMoney;
    }

    public String getTransName() {
        return transName;
    }

    public String getTransTime() {
        return transTime;
    }

    public String getTransType() {
        return transType;
    }

    public void setAcountName(String acountName) {
        this.acountName = acountName;
    }

    public void setAcountNo(String acountNo) {
        this.acountNo = acountNo;
    }

    public void setCardMedia(String cardMedia) {
        this.cardMedia = cardMedia;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public void setIsPrint(String isPrint) {
        this.isPrint = isPrint;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public void setTransMoney(String transMoney) {
        this.transMoney = transMoney;
    }

    public void setTransName(String transName) {
        this.transName = transName;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    /**
     * Labels orderNo and traceNo as order_no and trace_no, so the log keys differ from the getter
     * names. cardMedia, errMsg, status, isPrint and isCheck are left out of the output.
     */
    @Override
    public String toString() {
        return "D0CashTransInfoBean{" +
                "acountName='" + acountName + '\'' +
                ", acountNo='" + acountNo + '\'' +
                ", cardTypeName='" + cardTypeName + '\'' +
                ", order_no='" + orderNo + '\'' +
                ", order_url='" + orderUrl + '\'' +
                ", recordId='" + recordId + '\'' +
                ", rrn='" + rrn + '\'' +
                ", termId='" + termId + '\'' +
                ", trace_no='" + traceNo + '\'' +
                ", transMoney='" + transMoney + '\'' +
                ", transName='" + transName + '\'' +
                ", transTime='" + transTime + '\'' +
                ", transType='" + transType + '\'' +
                '}';
    }
}
