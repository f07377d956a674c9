/*
 * Holds one message-notification record as strings, set and read only through plain accessors with
 * no checks or conversion. Dates, quantity and codes all stay text, so any parsing or formatting
 * is left to the caller.
 */
package com.jf.kdbpro.common.bean;

import java.io.Serializable;

/**
 * 消息通知的Bean类
 */
public class NotificationDetail implements Serializable {

    /**
     * The class declares no serialVersionUID, so the JVM derives one from the class shape. Adding
     * or removing a field changes it, and copies serialized before the change no longer load.
     */
    private String merchantNo;   // 商户编号
    private String mobileMask;    // 手机号
    private String postTime;      // 报送时间
    private String qkSpUserCode;
    private String recordId;      // 业务记录标识
    private String companyName;   // 公司名
    private String buyDate;       // 购物发生时间
    private String actCodeNum;    // 验证码或券号
    /**
     * Kept as a string: a value like "2" is stored and returned unchanged, and a non-numeric value
     * is not rejected here.
     */
    private String quantity;      // 购物数量
    private String serverProviderNo; // 服务商编号
    /**
     * The template text is held as given; nothing in this class fills it in with the other fields.
     */
    private String msgTemplate;   // 短信模版


    public String getActCodeNum() {
        return actCodeNum;
    }

    public String getBuyDate() {
        return buyDate;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getMobileMask() {
        return mobileMask;
    }

    public String getMsgTemplate() {
        return msgTemplate;
    }

    public String getPostTime() {
        return postTime;
    }

    public String getQkSpUserCode() {
        return qkSpUserCode;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getServerProviderNo() {
        return serverProviderNo;
    }

    public void setActCodeNum(String actCodeNum) {
        this.actCodeNum = actCodeNum;
    }

    public void setBuyDate(String buyDate) {
        this.buyDate = buyDate;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public void setMobileMask(String mobileMask) {
        this.mobileMask = mobileMask;
    }

    public void setMsgTemplate(String msgTemplate) {
        this.msgTemplate = msgTemplate;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setQkSpUserCode(String qkSpUserCode) {
        this.qkSpUserCode = qkSpUserCode;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setServerProviderNo(String serverProviderNo) {
        this.serverProviderNo = serverProviderNo;
    }
}
