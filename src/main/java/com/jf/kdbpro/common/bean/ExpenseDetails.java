/*
 * Holds one expense or payment record: merchant id, operation number and time, paid amount,
 * payment status and time, three separate charge amounts, and sn. Every value is a string stored
 * as given. Any arithmetic on the amounts, and any time comparison, needs parsing by the caller
 * first.
 */
package com.jf.kdbpro.common.bean;

public class ExpenseDetails {

    private String merchId;
    private String optNo;
    private String optTime;
    /**
     * payAmount is kept apart from posCharge, simCharge and vipCharge. Nothing in this class ties
     * them together or checks that they agree.
     */
    private String payAmount;
    private String payStatus;
    private String payTime;
    private String posCharge;
    private String simCharge;
    private String sn;
    private String vipCharge;

    public String getMerchId() {
        return merchId;
    }

    public String getOptNo() {
        return optNo;
    }

    public String getOptTime() {
        return optTime;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPosCharge() {
        return posCharge;
    }

    public String getSimCharge() {
        return simCharge;
    }

    public String getSn() {
        return sn;
    }

    public String getVipCharge() {
        return vipCharge;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public void setOptNo(String optNo) {
        this.optNo = optNo;
    }

    public void setOptTime(String optTime) {
        this.optTime = optTime;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPosCharge(String posCharge) {
        this.posCharge = posCharge;
    }

    public void setSimCharge(String simCharge) {
        this.simCharge = simCharge;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setVipCharge(String vipCharge) {
        this.vipCharge = vipCharge;
    }
}
