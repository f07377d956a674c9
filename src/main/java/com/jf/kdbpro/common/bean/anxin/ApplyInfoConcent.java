/*
 * Groups one HolderConcent with a list of InsuredConcent entries, so one holder can cover several
 * insured persons; the list getter returns the stored reference, null until set.
 */
package com.jf.kdbpro.common.bean.anxin;

import java.util.List;

public class ApplyInfoConcent {
    private HolderConcent holder;
    private List<InsuredConcent> insuredList;

    public HolderConcent getHolder() {
        return holder;
    }

    public List<InsuredConcent> getInsuredList() {
        return insuredList;
    }

    public void setHolder(HolderConcent holder) {
        this.holder = holder;
    }

    public void setInsuredList(List<InsuredConcent> insuredList) {
        this.insuredList = insuredList;
    }
}
