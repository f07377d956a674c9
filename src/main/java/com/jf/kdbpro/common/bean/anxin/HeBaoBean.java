/*
 * Holds the parts of an application: applyInfo with its holder and insured persons,
 * declarationAnswern, header and order. ChaBao carries these same four parts plus an item list.
 */
package com.jf.kdbpro.common.bean.anxin;

public class HeBaoBean {
    private ApplyInfoConcent applyInfo;
    private DeclarationAnswern declarationAnswern;
    private HeaderConcent header;
    private OrderConcent order;

    public ApplyInfoConcent getApplyInfo() {
        return applyInfo;
    }

    public DeclarationAnswern getDeclarationAnswern() {
        return declarationAnswern;
    }

    /**
     * Each getter returns the stored object itself, null until its setter runs, so edits made
     * through a returned part change this instance.
     */
    public HeaderConcent getHeader() {
        return header;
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

    public void setOrder(OrderConcent order) {
        this.order = order;
    }
}
