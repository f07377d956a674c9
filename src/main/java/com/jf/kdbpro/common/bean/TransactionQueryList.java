/*
 * Wraps a list of TransactionQuery records; the getter returns the same list reference the setter
 * stored, or null if none was set.
 */
package com.jf.kdbpro.common.bean;

import java.util.List;

/**
 * <p>
 * 刷卡交易数据
 * </p>
 **/
public class TransactionQueryList {

    /**
     * 最近交易流水
     */
    private List<TransactionQuery> transList;

    public List<TransactionQuery> getTransList() {
        return transList;
    }

    public void setTransList(List<TransactionQuery> transList) {
        this.transList = transList;
    }
}
