/*
 * Holds the same four parts as HeBaoBean, namely applyInfo, declarationAnswern, header and order,
 * plus a list of ItemConcent entries in item. Each getter returns the stored object itself, so
 * changes made through it show up in this instance.
 */
package com.jf.kdbpro.common.bean.anxin;

import java.util.List;

public class ChaBao {
    private ApplyInfoConcent applyInfo;
    private DeclarationAnswern declarationAnswern;
    private HeaderConcent header;
    private List<ItemConcent> item;
    private OrderConcent order;



    public ApplyInfoConcent getApplyInfo() {
        return applyInfo;
    }

    public DeclarationAnswern getDeclarationAnswern() {
        return declarationAnswern;
    }

    public HeaderConcent getHeader() {
        return header;
    }

    /**
     * item is the only list here beyond the parts shared with HeBaoBean, and it reads null, not
     * empty, until setItem runs.
     */
    public List<ItemConcent> getItem() {
        return item;
    }

    public OrderConcent getOrder() {
        return order;
    }

    public void setApplyInfo(ApplyInfoConcent applyInfo) {
        this.applyInfo = applyInfo;
    }

    public void setDeclarationAnswern(DeclarationAnswern declarationAnswern) {
        this.declarationAnswern = declarationAnswern;
    }

    public void setHeader(HeaderConcent header) {
        this.header = header;
    }

    public void setItem(List<ItemConcent> item) {
        this.item = item;
    }

    public void setOrder(OrderConcent order) {
        this.order = order;
    }
}
