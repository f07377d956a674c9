/*
 * Gathers the parameters of one QR-code payment upload as fifteen string fields with plain
 * accessors. Callers fill it with setters and read it back with getters. Nothing here validates,
 * converts or combines values, and the class is not Serializable.
 */
package com.jf.kdbpro.common.bean;

/**
 * 扫码 上传交易数据
 *
 */

public class QRCodePayTransParams {

    /**
     * acquirerRRN and sellCardRRN are two separate reference fields; setting one never fills the
     * other.
     */
    private String acquirerRRN;
    /**
     * Held as text, so the amount's format, such as its decimal places, is whatever the caller
     * set; no rounding or parsing happens in this class.
     */
    private String amount;
    private String attachContent;
    private String cardTermCode;
    private String cardTermId;
    private String currency;
    private String loginId;
    private String orderDesc;
    private String orderNum;
    private String orderTitle;
    /**
     * Stored as given; nothing here checks that the date is well formed or still in the future.
     */
    private String orderValidDate;
    private String sellCardRRN;
    /**
     * Stored and returned unchanged. The class has no toString, so printing the object shows only
     * the default class name and hash.
     */
    private String token;
    private String transCode;
    private String userId;



    public String getAcquirerRRN() {
        return acquirerRRN;
    }

    public String getAmount() {
        return amount;
    }

    public String getAttachContent() {
        return attachContent;
    }

    public String getCardTermCode() {
        return cardTermCode;
    }

    public String getCardTermId() {
        return cardTermId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getOrderValidDate() {
        return orderValidDate;
    }
    public String getSellCardRRN() {
        return sellCardRRN;
    }

    public String getToken() {
        return token;
    }

    public String getTransCode() {
        return transCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setAcquirerRRN(String acquirerRRN) {
        this.acquirerRRN = acquirerRRN;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * The parameter is spelled differently from the field, but it still assigns attachContent;
     * renaming either side doesn't change behavior.
     */
    public void setAttachContent(String atachContent) {
        this.attachContent = atachContent;
    }

    public void setCardTermCode(String cardTermCode) {
        this.cardTermCode = cardTermCode;
    }

    public void setCardTermId(String cardTermId) {
        this.cardTermId = cardTermId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public void setOrderValidDate(String orderValidDate) {
        this.orderValidDate = orderValidDate;
    }

    public void setSellCardRRN(String sellCardRRN) {
        this.sellCardRRN = sellCardRRN;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
