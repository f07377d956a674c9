/*
 * Describes one withdrawal (remittance) record: fen-denominated amounts as strings, bank account
 * details, and int codes for account type, business type and status. createTime is a long rather
 * than a string. Its unit is not fixed by this class, so callers must agree on it before
 * converting to a date. Unset int fields read as 0, and for remitStatus that coincides with 付款中.
 * The class is Serializable.
 */
package com.jf.kdbpro.common.bean;

import java.io.Serializable;

/**
 * 功能描述:提现列表
 */
public class RemitFlowList implements Serializable{
    /**
     * 入账金额，以分为单位
     */
    private String amount;

    /**
     * 银行账户名称
     */
    private String bankAccountName;

    /**
     * 银行账户号
     */
    private String bankAccountNoMask;

    /**
     * 银行账户类型
     */
    private int bankAccountType;

    /**
     * 银行名称
     */
    private String bankName;

    /**
     * 支付类型
     */
    private int businessType;

    /**
     * 创建时间
     */
    private long  createTime;

    /**
     * 实际到账金额，以分为单位
     */
    private String receiveAmount;

    /**
     * 出款状体  0：付款中、1：成功、2：失败
     */
    private int remitStatus;

    /**
     * 记录号
     */
    private String reqFlowNo;

    /**
     * 提现失败原因
     */
    private String withdrawFailedReason;

    public String getAmount() {
        return amount;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public String getBankAccountNoMask() {
        return bankAccountNoMask;
    }

    /**
     * This is an int code with no values defined here. It reads 0 when unset.
     */
    public int getBankAccountType() {
        return bankAccountType;
    }

    public String getBankName() {
        return bankName;
    }

    /**
     * This is an int code with no values defined here. It reads 0 when unset.
     */
    public int getBusinessType() {
        return businessType;
    }

    /**
     * The raw long is returned as it was set, with no conversion applied.
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * The difference between amount and receiveAmount is not computed anywhere in this class.
     * Callers must parse both fen strings, for example "10000" minus "9950" gives 50 fen.
     */
    public String getReceiveAmount() {
        return receiveAmount;
    }

    /**
     * The getter returns 0 for a record still in payment and also for one whose status was never
     * set.
     */
    public int getRemitStatus() {
        return remitStatus;
    }

    public String getReqFlowNo() {
        return reqFlowNo;
    }

    public String getWithdrawFailedReason() {
        return withdrawFailedReason;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public void setBankAccountNoMask(String bankAccountNoMask) {
        this.bankAccountNoMask = bankAccountNoMask;
    }

    public void setBankAccountType(int bankAccountType) {
        this.bankAccountType = bankAccountType;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setReceiveAmount(String receiveAmount) {
        this.receiveAmount = receiveAmount;
    }

    /**
     * No check limits the value to 0, 1 or 2. Any int is stored.
     */
    public void setRemitStatus(int remitStatus) {
        this.remitStatus = remitStatus;
    }

    public void setReqFlowNo(String reqFlowNo) {
        this.reqFlowNo = reqFlowNo;
    }

    public void setWithdrawFailedReason(String withdrawFailedReason) {
        this.withdrawFailedReason = withdrawFailedReason;
    }
}
