/*
 * Holds withdrawal limits and balances as fen-denominated strings with plain accessors. For
 * example, "10000" stands for 100.00 yuan, since 1 yuan is 100 fen. Nothing enforces that the
 * minimum is at most the maximum or that the available amount is at most the total. Callers must
 * parse the strings and check these relations themselves.
 */
package com.jf.kdbpro.common.bean;

/**
 * 功能描述:查询提现额度
 */
public class QueryWithdrawDepositLimit {
    /**
     * 可用余额。 金额以分为单位。
     */
    private String availableAmount;
    /**
     * 单笔提现金额上限。 金额以分为单位。
     */
    private String maxWithdrawDepositAmount;
    /**
     * 单笔提现金额下限。 金额以分为单位。
     */
    private String minWithdrawDepositAmount;
    /**
     * 总数。 金额以分为单位。
     */
    private String totalAmount;

    public String getAvailableAmount() {
        return availableAmount;
    }

    public String getMaxWithdrawDepositAmount() {
        return maxWithdrawDepositAmount;
    }

    public String getMinWithdrawDepositAmount() {
        return minWithdrawDepositAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setAvailableAmount(String availableAmount) {
        this.availableAmount = availableAmount;
    }

    public void setMaxWithdrawDepositAmount(String maxWithdrawDepositAmount) {
        this.maxWithdrawDepositAmount = maxWithdrawDepositAmount;
    }

    /**
     * The value is stored without comparison to maxWithdrawDepositAmount, so an inverted range is
     * accepted as it is.
     */
    public void setMinWithdrawDepositAmount(String minWithdrawDepositAmount) {
        this.minWithdrawDepositAmount = minWithdrawDepositAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
