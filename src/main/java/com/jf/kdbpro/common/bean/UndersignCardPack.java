/*
 * Describes one bank card that is not yet signed up, with its bank, identifiers, status, debit or
 * credit type, channel and bound mobile number. Every field is a String kept exactly as set, so
 * whoever reads the status and type codes compares them as text.
 */
package com.jf.kdbpro.common.bean;

/**
 * <p>
 * Description 未签约银行卡
 * </p>
 **/
public class UndersignCardPack {
    /**
     * 所属银行
     */
    private String bankName;
    /**
     * 卡ID
     */
    private String cardId;
    /**
     * 卡号
     */
    private String cardNo;
    /**
     * 卡状态
     */
    private String cardStatus;
    /**
     * 卡借贷类型
     */
    private String cardType;
    /**
     * 签约通道
     */
    private String channel;
    /**
     * 绑定手机号
     */
    private String mobile;

    public String getBankName() {
        return bankName;
    }

    public String getCardId() {
        return cardId;
    }

    /**
     * cardNo and cardId are separate fields; this getter returns the card number, not the
     * identifier, and neither is derived from the other here.
     */
    public String getCardNo() {
        return cardNo;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public String getCardType() {
        return cardType;
    }

    public String getChannel() {
        return channel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
