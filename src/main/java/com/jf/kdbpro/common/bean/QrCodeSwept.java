/*
 * Holds the result of a QR-code scan request: the response code and text, the order number and
 * URL, and the channel's merchant and terminal identity. It is filled through setters, and its
 * toString prints all seven fields.
 */
package com.jf.kdbpro.common.bean;

import java.io.Serializable;

/**
 * qr code swept result
 */

public class QrCodeSwept implements Serializable {


    /**
     * The class declares no serialVersionUID, so the JVM computes one from the class shape, and
     * any field change stops older serialized copies from loading.
     */
    private String channelMerchId;
    private String channelMerchName;
    private String channelTermId;
    private String orderNo;
    private String orderUrl;
    private String respCode;
    private String respDesc;

    public String getChannelMerchId() {
        return channelMerchId;
    }

    public String getChannelMerchName() {
        return channelMerchName;
    }

    public String getChannelTermId() {
        return channelTermId;
    }


    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public void setChannelMerchId(String channelMerchId) {
        this.channelMerchId = channelMerchId;
    }

    public void setChannelMerchName(String channelMerchName) {
        this.channelMerchName = channelMerchName;
    }

    public void setChannelTermId(String channelTermId) {
        this.channelTermId = channelTermId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    @Override
    public String toString() {
        // Lists respCode and respDesc first rather than in declaration order. Unset fields print
        // as the text null inside quotes, e.g. orderUrl='null'.
        return "QrCodeSwept{" +
                "respCode='" + respCode + '\'' +
                ", respDesc='" + respDesc + '\'' +
                ", orderUrl='" + orderUrl + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", channelMerchId='" + channelMerchId + '\'' +
                ", channelMerchName='" + channelMerchName + '\'' +
                ", channelTermId='" + channelTermId + '\'' +
                '}';
    }
}
