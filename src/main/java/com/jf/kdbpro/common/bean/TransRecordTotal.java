/*
 * Pairs a total amount held as a String with a total count held as an int; before any setter runs,
 * the count reads 0 while the amount reads null.
 */
package com.jf.kdbpro.common.bean;

public class TransRecordTotal {
    /**
     * 交易总金额
     **/
    private String totalAmount;
    /**
     * 交易总笔数
     **/
    private int totalCount;

    public String getTotalAmount() {
        return totalAmount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
