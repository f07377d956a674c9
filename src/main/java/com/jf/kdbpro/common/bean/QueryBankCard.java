/*
 * Holds one bound bank card as returned by a bank-card query: account holder, number, bank and
 * branch, region, phone, and several integer codes and flags. Every accessor is plain except
 * getBankTypeDesc, which turns bankCardType into a Chinese label. Integer fields default to 0 when
 * never set, and this class assigns no meaning to 0 or to any flag value.
 */
package com.jf.kdbpro.common.bean;

/**
 * 绑定银行卡查询
 *
 */

public class QueryBankCard {

        private String bankAccountName; // 银行账户名

        private String bankAccountNo; // 银行卡账号

        /**
         * An integer code whose values are not decoded anywhere in this class; it defaults to 0
         * when unset.
         */
        private int bankAccountType; // 对公/对私

        private String bankArea; // 银行归属地区

        /**
         * Also an integer code with no mapping here; only bankCardType is turned into text.
         */
        private int bankCardOrg; // 银行卡组织

        /**
         * Read by getBankTypeDesc: values 1 to 4 map to the four card kinds listed, and any other
         * value falls back to the debit label.
         */
        private int bankCardType; // 银行卡类型，借记卡/信用卡/准贷记卡/预付费卡

        /**
         * Held as an unparsed string, in whatever format the source supplied.
         */
        private String bankCardValidDate; // 信用卡有效期

        private String bankChannelNo; // 平台银行ID

        private String bankCity; // 银行归属城市

        private String bankCode; // 开户行行号

        private String bankName; // 开户行名称

        private String bankPhone; // 银行预留手机号

        private String bankProvince; // 银行归属省份

        private int bankRegionType; // 地区标识

        private String bankSubName; // 开户支行名称

        /**
         * These flags are ints rather than booleans. The class does not limit them to particular
         * values, so callers decide what counts as set.
         */
        private int isDefaultPosSettle; // 是否pos默认结算卡

        private int isDefaultWithdraw; // 是否默认提现

        private int isOpenQuickPayment; // 是否开通快捷支付功能

        private int isOpenWithhold; // 是否开通代扣功能

        /**
         * Same int style as the flags above, readable and writable with no checks.
         */
        private int isRealNameAuth;

        private String bankTypeDesc; // 对应银行的描述类型

    public String getBankAccountName() {
        return bankAccountName;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public int getBankAccountType() {
        return bankAccountType;
    }

    public String getBankArea() {
        return bankArea;
    }

    public int getBankCardOrg() {
        return bankCardOrg;
    }

    public int getBankCardType() {
        return bankCardType;
    }

    public String getBankCardValidDate() {
        return bankCardValidDate;
    }

    public String getBankChannelNo() {
        return bankChannelNo;
    }

    public String getBankCity() {
        return bankCity;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankPhone() {
        return bankPhone;
    }

    public String getBankProvince() {
        return bankProvince;
    }

    public int getBankRegionType() {
        return bankRegionType;
    }

    public String getBankSubName() {
        return bankSubName;
    }

    /**
     * Computed from bankCardType on every call: 1 gives debit card, 2 credit card, 3 quasi-credit
     * card, and 4 prepaid card. Any other value returns the debit label, including 0 when the card
     * type was never set. For example, setBankCardType(7) makes this getter return "借记卡".
     */
    public String getBankTypeDesc() {
        switch (bankCardType) {
            case 1:
                return "借记卡";
            case 2:
                return "信用卡";
            case 3:
                return "准贷记卡";
            case 4:
                return "预付费卡";
            // The fallback matches case 1, so this label alone can't tell a debit card from an
            // unknown code; check bankCardType for that.
            default:
                return "借记卡";
        }
    }

    public int getIsDefaultPosSettle() {
        return isDefaultPosSettle;
    }

    public int getIsDefaultWithdraw() {
        return isDefaultWithdraw;
    }

    public int getIsOpenQuickPayment() {
        return isOpenQuickPayment;
    }

    public int getIsOpenWithhold() {
        return isOpenWithhold;
    }

    public int getIsRealNameAuth() {
        return isRealNameAuth;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    public void setBankAccountType(int bankAccountType) {
        this.bankAccountType = bankAccountType;
    }

    public void setBankArea(String bankArea) {
        this.bankArea = bankArea;
    }

    public void setBankCardOrg(int bankCardOrg) {
        this.bankCardOrg = bankCardOrg;
    }

    public void setBankCardType(int bankCardType) {
        this.bankCardType = bankCardType;
    }

    public void setBankCardValidDate(String bankCardValidDate) {
        this.bankCardValidDate = bankCardValidDate;
    }

    public void setBankChannelNo(String bankChannelNo) {
        this.bankChannelNo = bankChannelNo;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankPhone(String bankPhone) {
        this.bankPhone = bankPhone;
    }

    public void setBankProvince(String bankProvince) {
        this.bankProvince = bankProvince;
    }

    public void setBankRegionType(int bankRegionType) {
        this.bankRegionType = bankRegionType;
    }

    public void setBankSubName(String bankSubName) {
        this.bankSubName = bankSubName;
    }

    public void setIsDefaultPosSettle(int isDefaultPosSettle) {
        this.isDefaultPosSettle = isDefaultPosSettle;
    }

    public void setIsDefaultWithdraw(int isDefaultWithdraw) {
        this.isDefaultWithdraw = isDefaultWithdraw;
    }

    public void setIsOpenQuickPayment(int isOpenQuickPayment) {
        this.isOpenQuickPayment = isOpenQuickPayment;
    }

    public void setIsOpenWithhold(int isOpenWithhold) {
        this.isOpenWithhold = isOpenWithhold;
    }

    public void setIsRealNameAuth(int isRealNameAuth) {
        this.isRealNameAuth = isRealNameAuth;
    }
}
