/*
 * Carries a response code and description together with an amount, merchant number and order
 * number, all as strings with plain accessors.
 */
package com.jf.kdbpro.common.bean;

public class ReceiverBean {
    private String respCode;
    private String respDesc;
    /**
     * The unit of the amount is not stated in this class. It is stored as given, with no parsing.
     */
    private String amount;
    private String merchantNo;
    private String orderNo;

    public String getAmount() {
        return amount;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    /**
     * No validation is done, so null or malformed text is kept as it is.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }
}
