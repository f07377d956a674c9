/*
 * Holds a bank card lookup result: card type, bank name and bank type code. Each value is stored
 * exactly as it is set, with no parsing or validation.
 */
package com.jf.kdbpro.common.bean;

/**
 * 银行卡信息，包括卡的类型（借记卡或是贷记卡）、银行名称、银行名称对应的code等
 */

public class BankCardInf {

    /**
     * bankCardType : 借记卡
     * bankName : 中国银行
     * bankTypeCode : BOC
     */

    private String bankCardType;
    private String bankName;
    private String bankTypeCode;

    public String getBankCardType() {
        return bankCardType;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankTypeCode() {
        return bankTypeCode;
    }

    public void setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankTypeCode(String bankTypeCode) {
        this.bankTypeCode = bankTypeCode;
    }
}
