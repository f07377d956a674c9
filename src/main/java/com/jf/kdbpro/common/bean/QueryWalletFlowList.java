/*
 * Holds one wallet ledger entry: its amounts and balances as strings, and its type codes as ints,
 * with plain accessors. Because the code fields are primitive ints, an entry where they were never
 * set reads as 0. For postType and debitType, 0 is also a listed real code, so an unset value
 * cannot be told apart from code 0. The class is Serializable, so its fields travel with it when
 * serialized.
 */
package com.jf.kdbpro.common.bean;

import java.io.Serializable;

/**
 * 功能描述:查询钱包流水
 */
public class QueryWalletFlowList implements Serializable{

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 交易金额
     */
    private String flowAmount;

    /**
     * 入账类型 0 持卡人付款 1 钱包秒到 2 扫码支付 3 收款码支付 4 信用卡还款 5 转账付款
     * 6 钱包秒到扫一扫 7 理财购买
     */
    private int postType;

    /**
     * 钱包余额
     */
    private String sourceWalletBalance;

    /**
     * 目标钱包余额
     */
    private String targetWalletBalance;

    /**
     * This is the wallet-type code of the source side. No code values are defined here, and the
     * field defaults to 0 when unset.
     */
    private int sourceAccountWalletType;

    /**
     * This is the target-side counterpart of sourceAccountWalletType. It is also an undocumented
     * int code that defaults to 0.
     */
    private int targetAccountWalletType;
    /**
     * 流水号
     */
    private String walletFlowNo;

    /**
     * 钱包明细流水号
     */
    private String walletFlowUuid;

    /**
     * 借贷类型 0 入账 1 扣款 2退款 3 冻结 4 解冻
     */
    private int debitType;

    public String getCreateTime() {
        return createTime;
    }

    /**
     * The getter returns 0 both for a real 入账 entry and for an entry whose debit type was never
     * set.
     */
    public int getDebitType() {
        return debitType;
    }

    public String getFlowAmount() {
        return flowAmount;
    }

    /**
     * The getter returns 0 for a 持卡人付款 entry and also for an unset field, because int fields
     * default to 0.
     */
    public int getPostType() {
        return postType;
    }

    public int getSourceAccountWalletType() {
        return sourceAccountWalletType;
    }

    public String getSourceWalletBalance() {
        return sourceWalletBalance;
    }

    public int getTargetAccountWalletType() {
        return targetAccountWalletType;
    }

    public String getTargetWalletBalance() {
        return targetWalletBalance;
    }

    public String getWalletFlowNo() {
        return walletFlowNo;
    }

    public String getWalletFlowUuid() {
        return walletFlowUuid;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDebitType(int debitType) {
        this.debitType = debitType;
    }

    public void setFlowAmount(String flowAmount) {
        this.flowAmount = flowAmount;
    }

    /**
     * There is no range check. A value outside the listed codes, such as 9, is stored and returned
     * as it is.
     */
    public void setPostType(int postType) {
        this.postType = postType;
    }

    public void setSourceAccountWalletType(int sourceAccountWalletType) {
        this.sourceAccountWalletType = sourceAccountWalletType;
    }

    public void setSourceWalletBalance(String sourceWalletBalance) {
        this.sourceWalletBalance = sourceWalletBalance;
    }

    public void setTargetAccountWalletType(int targetAccountWalletType) {
        this.targetAccountWalletType = targetAccountWalletType;
    }

    public void setTargetWalletBalance(String targetWalletBalance) {
        this.targetWalletBalance = targetWalletBalance;
    }

    public void setWalletFlowNo(String walletFlowNo) {
        this.walletFlowNo = walletFlowNo;
    }

    public void setWalletFlowUuid(String walletFlowUuid) {
        this.walletFlowUuid = walletFlowUuid;
    }
}
