/*
 * Holds one page of SubBank entries plus a pageCount string. The list reference is stored and
 * returned as given, and it is null until set.
 */
package com.jf.kdbpro.common.bean;

import java.util.List;

public class SubBankList {

    private String pageCount;
    private List<SubBank> subBankList;

    public String getPageCount() {
        return pageCount;
    }

    public List<SubBank> getSubBankList() {
        return subBankList;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * The same list object is kept, not a copy, so later changes made through the caller's
     * reference show up here.
     */
    public void setSubBankList(List<SubBank> subBankList) {
        this.subBankList = subBankList;
    }
}
