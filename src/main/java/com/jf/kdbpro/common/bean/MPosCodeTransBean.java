/*
 * Holds the reply for one payment transaction: order link, response code and description,
 * transaction code, date and time, and order, trace, batch and reference numbers. It also holds
 * the authorisation code, settlement date, amount, mac, and both the platform's and the channel's
 * merchant and terminal identifiers. All twenty fields are strings stored as given. The class has
 * no parsing, no validation and no toString.
 */
package com.jf.kdbpro.common.bean;

public class MPosCodeTransBean {

    private String orderUrl;//订单连接
    /**
     * respCode is text, so compare it with equals; == on strings compares references, not
     * contents.
     */
    private String respCode;//响应码
    private String transCode;//交易码
    private String transTime;//交易时间
    private String orderNo;//订单号
    private String termId;//终端号
    /**
     * Date and time are kept as separate strings; combining them into one timestamp is left to the
     * caller.
     */
    private String transDate;//交易日期
    private String traceNo;//流水号
    private String mac;
    /**
     * The amount is held as text and has to be parsed before any sum or comparison.
     */
    private String amount;//交易金额
    private String rrn;
    private String channelTermId;
    private String settleDate;// 清算日期
    private String authCode;//授权码

    private String acqId;//机构码
    private String merchId;//商户号
    private String batchNo;//批次号
    /**
     * Kept apart from merchId, just as channelTermId is kept apart from termId; nothing here maps
     * one value onto the other.
     */
    private String channelMerchId;//商户号
    private String channelMerchName;
    private String respDesc;//对应签购单的消息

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

    public String getChannelMerchId() {
        return channelMerchId;
    }

    public String getChannelMerchName() {
        return channelMerchName;
    }

    public String getChannelTermId() {
        return channelTermId;
    }

    public String getMac() {
        return mac;
    }

    public String getMerchId() {
        return merchId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderUrl() {
        return orderUrl;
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

    public void setChannelMerchId(String channelMerchId) {
        this.channelMerchId = channelMerchId;
    }

    public void setChannelMerchName(String channelMerchName) {
        this.channelMerchName = channelMerchName;
    }

    public void setChannelTermId(String channelTermId) {
        this.channelTermId = channelTermId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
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
