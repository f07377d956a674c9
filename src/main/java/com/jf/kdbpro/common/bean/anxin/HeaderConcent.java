/*
 * Holds the product name, the product code and a group flag for an application header.
 */
package com.jf.kdbpro.common.bean.anxin;

public class HeaderConcent {
    /**
     * 是否团单（取值：1、0：1-团单，0-非团单）
     */
    private int isGroup;
    /**
     * 产品名称
     */
    private String productName = "";
    /**
     * 产品代码
     */
    private String productCode = "";

    /**
     * isGroup is a primitive int, so an unset header reads 0, which the field comment maps to
     * non-group. productName and productCode start as empty strings, so they read empty rather
     * than null until set, though a setter may still store null.
     */
    public int getIsGroup() {
        return isGroup;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
