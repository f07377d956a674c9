/*
 * Groups an account id, a withdrawal amount and its fee, all as Strings.
 */
package com.jf.kdbpro.common.bean;

public class WithdrawalFeeCalculation {

    /**
     * 账户ID
     */
    private String accountUuid;
    /**
     * 提现金额
     */
    private String amount;
    /**
     * 提现手续费
     */
    private String feeAmount;

    public String getAccountUuid() {
        return accountUuid;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * The fee is stored beside the amount rather than computed from it, so this class does no
     * arithmetic or rounding, and whoever fills it must supply both values.
     */
    public String getFeeAmount() {
        return feeAmount;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setFeeAmount(String feeAmount) {
        this.feeAmount = feeAmount;
    }
}
