/*
 * Holds a single String for the receipt image, stored and returned unchanged with no checks.
 */
package com.jf.kdbpro.common.bean;

/**
 * <p>
 * Description: 消费小票
 * </p>
 */
public class TransTicket {

    /**
     * 小票图片
     */
    private String salePageImg;

    public String getSalePageImg() {
        return salePageImg;
    }

    public void setSalePageImg(String salePageImg) {
        this.salePageImg = salePageImg;
    }
}
