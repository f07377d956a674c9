/*
 * Holds the result fields of a transaction-status query as strings, each with a plain getter and
 * setter and no other logic. Values are stored exactly as passed in: nothing is parsed, trimmed or
 * checked, so null and empty strings pass through unchanged. The amount fields use the yuan format
 * described on them, while QueryWithdrawDepositLimit and RemitFlowList state their amounts in fen.
 * Take care when moving values between these beans. The class does not implement Serializable, so
 * it cannot go through Java serialization as it is.
 */
package com.jf.kdbpro.common.bean;

/**
 * 功能描述:查询交易状态
 */
public class QueryTransStatus {
    private String channelCode;

    private String merchantCode;

    /**
     * 格式: xx.xx（元）
     */
    private String merchantFee;

    private String merchantNo;

    /**
     * 订单支付金额，格式: xx.xx（元）
     */
    private String orderAmount;

    /**
     * The order number is kept as text, so leading zeros or letters are preserved. Comparisons
     * must use string equality, not numeric equality.
     */
    private String orderNo;

    /**
     * 订单状态,支付状态
     */
    private String orderStatus;

    /**
     * This is a raw string in whatever format the source supplies. No date parsing happens here,
     * and the same holds for settleDate below.
     */
    private String payTime;


    private String pushMsgType;

    /**
     * 格式: xx.xx（元）
     */
    private String receiveAmount;

    /**
     * The response code is kept as text and not interpreted here. A success check must compare
     * strings, for example with equals, rather than numbers.
     */
    private String respCode;

    private String respMsg;

    /**
     * The return and revoke statuses are free strings with no enum or range check. Any code value,
     * including null, is accepted.
     */
    private String returnStatus;

    private String revokeStatus;

    private String settleDate;

    public String getChannelCode() {
        return channelCode;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getMerchantFee() {
        return merchantFee;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPushMsgType() {
        return pushMsgType;
    }

    public String getReceiveAmount() {
        return receiveAmount;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public String getReturnStatus() {
        return returnStatus;
    }

    public String getRevokeStatus() {
        return revokeStatus;
    }

    public String getSettleDate() {
        return settleDate;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public void setMerchantFee(String merchantFee) {
        this.merchantFee = merchantFee;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    /**
     * Any string is accepted. The yuan format noted on the field is not enforced, so callers that
     * do arithmetic must parse and check the text themselves.
     */
    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPushMsgType(String pushMsgType) {
        this.pushMsgType = pushMsgType;
    }

    public void setReceiveAmount(String receiveAmount) {
        this.receiveAmount = receiveAmount;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public void setReturnStatus(String returnStatus) {
        this.returnStatus = returnStatus;
    }

    public void setRevokeStatus(String revokeStatus) {
        this.revokeStatus = revokeStatus;
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
    }
}
