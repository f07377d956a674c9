/*
 * Wraps one page of bank entries with the page count. The count arrives as a string and has to be
 * parsed by the caller before any arithmetic.
 */
package com.jf.kdbpro.common.bean;

import java.util.List;

/**
 * 所有的银行信息
 */

public class BankTypeList {

    /**
     * Holds one page of banks.
     */
    private List<BankType> bankList;
    private String pageCount;

    public List<BankType> getBankList() {
        return bankList;
    }

    public String getPageCount() {
        return pageCount;
    }

    public void setBankList(List<BankType> bankList) {
        this.bankList = bankList;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }
}
