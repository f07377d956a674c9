/*
 * Holds an account's wallet balances as sixteen strings, grouped into overall, POS, QR-code,
 * quick-pay and union figures. Setters store values unchanged. Each getter replaces an empty value
 * with "0.00" and writes it back to the field, so reading has a side effect. Because of that
 * write-back, toString shows raw values for fields not yet read and "0.00" for empty fields
 * already read. Amounts stay text throughout, so no arithmetic or rounding happens here.
 */
package com.jf.kdbpro.common.bean;

import com.jf.kdbpro.util.StringUtils;

import java.io.Serializable;

/**
 * 账户各个钱包的余数
 *
 * 取值时空的余额会被置为"0.00"
 */

public class QueryAccountWallet implements Serializable{

    /**
     * The POS, QR-code and quick-pay groups each pair a balance with a withdrawable amount. The
     * class never checks that the withdrawable amount is at most the balance.
     */
    private String posWalletBalance; // pos钱包余额
    private String posWalletWithdrawBalance; // pos钱包可提金额
    private String qrCodeWalletWalletBalance; // 扫码钱包余额
    private String qrCodeWalletWithdrawBalance; // 扫码钱包可提余额
    private String quickPayWalletWalletBalance; // 快捷钱包余额
    private String quickPayWalletWithdrawBalance; // 快捷钱包可提余额
    /**
     * The overall pair is held independently of the per-channel pairs; it is not computed here as
     * their sum.
     */
    private String walletBalance; // 钱包余额
    private String walletWithdrawBalance; // 钱包可提金额
    /**
     * These four are separate figures, not derived from the balance fields above; setting one
     * leaves the others as they were.
     */
    private String posT1Wallet; // POS的可提余额
    private String posPreWallet; // POS的预期余额
    private String qrCodeT1Wallet; // 扫码的可提余额
    private String qrCodePreWallet; // 扫码的预期余额
    /**
     * Like the rest, each union value is a string that becomes "0.00" only once it is read while
     * empty.
     */
    private String unionT1Wallet;
    private String unionPreWallet;
    private String unionWalletBalance;


    /**
     * With posPreWallet null, StringUtils.isEmpty reports it empty, so the field is set to "0.00"
     * and that is returned; a later call sees "0.00" and returns it as is. A stored "12.50" is
     * returned untouched.
     */
    public String getPosPreWallet() {
        if(StringUtils.isEmpty(posPreWallet))
            posPreWallet = "0.00";
        return posPreWallet;
    }

    public String getPosT1Wallet() {
        if(StringUtils.isEmpty(posT1Wallet))
            posT1Wallet = "0.00";
        return posT1Wallet;
    }

    public String getPosWalletBalance() {
        if(StringUtils.isEmpty(posWalletBalance))
            posWalletBalance = "0.00";
        return posWalletBalance;
    }

    public String getPosWalletWithdrawBalance() {
        if(StringUtils.isEmpty(posWalletWithdrawBalance))
            posWalletWithdrawBalance = "0.00";
        return posWalletWithdrawBalance;
    }

    public String getQrCodePreWallet() {
        if(StringUtils.isEmpty(qrCodePreWallet))
            qrCodePreWallet = "0.00";
        return qrCodePreWallet;
    }

    public String getQrCodeT1Wallet() {
        if(StringUtils.isEmpty(qrCodeT1Wallet))
            qrCodeT1Wallet = "0.00";
        return qrCodeT1Wallet;
    }

    public String getQrCodeWalletWalletBalance() {
        if(StringUtils.isEmpty(qrCodeWalletWalletBalance))
            qrCodeWalletWalletBalance = "0.00";
        return qrCodeWalletWalletBalance;
    }

    public String getQrCodeWalletWithdrawBalance() {
        if(StringUtils.isEmpty(qrCodeWalletWithdrawBalance))
            qrCodeWalletWithdrawBalance = "0.00";
        return qrCodeWalletWithdrawBalance;
    }

    public String getQuickPayWalletWalletBalance() {
        if(StringUtils.isEmpty(quickPayWalletWalletBalance))
            quickPayWalletWalletBalance = "0.00";
        return quickPayWalletWalletBalance;
    }

    public String getQuickPayWalletWithdrawBalance() {
        if(StringUtils.isEmpty(quickPayWalletWithdrawBalance))
            quickPayWalletWithdrawBalance = "0.00";
        return quickPayWalletWithdrawBalance;
    }

    public String getUnionPreWallet() {
        if(StringUtils.isEmpty(unionPreWallet))
            unionPreWallet = "0.00";
        return unionPreWallet;
    }

    public String getUnionT1Wallet() {
        if(StringUtils.isEmpty(unionT1Wallet))
            unionT1Wallet = "0.00";
        return unionT1Wallet;
    }

    /**
     * The first empty read rewrites unionWalletBalance, which changes what toString prints for
     * that field from then on.
     */
    public String getUnionWalletBalance() {
        if(StringUtils.isEmpty(unionWalletBalance))
            unionWalletBalance = "0.00";
        return unionWalletBalance;
    }

    public String getUnionWalletWithdrawBalance() {
        if(StringUtils.isEmpty(unionWalletWithdrawBalance))
            unionWalletWithdrawBalance = "0.00";
        return unionWalletWithdrawBalance;
    }

    /**
     * Declared here among the getters; its position in the source has no effect, and its getter
     * applies the same empty-to-"0.00" rule.
     */
    private String unionWalletWithdrawBalance;

    /**
     * A non-empty stored string is returned as is, so a value like "abc" or "-5" passes through;
     * only emptiness is handled.
     */
    public String getWalletBalance() {
        if(StringUtils.isEmpty(walletBalance))
            walletBalance = "0.00";
        return walletBalance;
    }

    public String getWalletWithdrawBalance() {
        if(StringUtils.isEmpty(walletWithdrawBalance))
            walletWithdrawBalance = "0.00";
        return walletWithdrawBalance;
    }

    /**
     * Setters do no checks, so passing null or an empty string after a read undoes the default
     * until the matching getter runs again.
     */
    public void setPosPreWallet(String posPreWallet) {
        this.posPreWallet = posPreWallet;
    }

    public void setPosT1Wallet(String posT1Wallet) {
        this.posT1Wallet = posT1Wallet;
    }

    public void setPosWalletBalance(String posWalletBalance) {
        this.posWalletBalance = posWalletBalance;
    }

    public void setPosWalletWithdrawBalance(String posWalletWithdrawBalance) {
        this.posWalletWithdrawBalance = posWalletWithdrawBalance;
    }

    public void setQrCodePreWallet(String qrCodePreWallet) {
        this.qrCodePreWallet = qrCodePreWallet;
    }

    public void setQrCodeT1Wallet(String qrCodeT1Wallet) {
        this.qrCodeT1Wallet = qrCodeT1Wallet;
    }

    public void setQrCodeWalletWalletBalance(String qrCodeWalletWalletBalance) {
        this.qrCodeWalletWalletBalance = qrCodeWalletWalletBalance;
    }

    public void setQrCodeWalletWithdrawBalance(String qrCodeWalletWithdrawBalance) {
        this.qrCodeWalletWithdrawBalance = qrCodeWalletWithdrawBalance;
    }

    public void setQuickPayWalletWalletBalance(String quickPayWalletWalletBalance) {
        this.quickPayWalletWalletBalance = quickPayWalletWalletBalance;
    }

    public void setQuickPayWalletWithdrawBalance(String quickPayWalletWithdrawBalance) {
        this.quickPayWalletWithdrawBalance = quickPayWalletWithdrawBalance;
    }

    public void setUnionPreWallet(String unionPreWallet) {
        this.unionPreWallet = unionPreWallet;
    }

    public void setUnionT1Wallet(String unionT1Wallet) {
        this.unionT1Wallet = unionT1Wallet;
    }

    public void setUnionWalletBalance(String unionWalletBalance) {
        this.unionWalletBalance = unionWalletBalance;
    }

    public void setUnionWalletWithdrawBalance(String unionWalletWithdrawBalance) {
        this.unionWalletWithdrawBalance = unionWalletWithdrawBalance;
    }

    public void setWalletBalance(String walletBalance) {
        this.walletBalance = walletBalance;
    }

    public void setWalletWithdrawBalance(String walletWithdrawBalance) {
        this.walletWithdrawBalance = walletWithdrawBalance;
    }

    /**
     * Reads the fields directly rather than through the getters, so it does not apply the "0.00"
     * default. A never-read null balance prints as walletBalance='null'.
     */
    @Override
    public String toString() {
        return "QueryAccountWallet{" +
                "posWalletBalance='" + posWalletBalance + '\'' +
                ", posWalletWithdrawBalance='" + posWalletWithdrawBalance + '\'' +
                ", qrCodeWalletWalletBalance='" + qrCodeWalletWalletBalance + '\'' +
                ", qrCodeWalletWithdrawBalance='" + qrCodeWalletWithdrawBalance + '\'' +
                ", quickPayWalletWalletBalance='" + quickPayWalletWalletBalance + '\'' +
                ", quickPayWalletWithdrawBalance='" + quickPayWalletWithdrawBalance + '\'' +
                ", walletBalance='" + walletBalance + '\'' +
                ", walletWithdrawBalance='" + walletWithdrawBalance + '\'' +
                ", posT1Wallet='" + posT1Wallet + '\'' +
                ", posPreWallet='" + posPreWallet + '\'' +
                ", qrCodeT1Wallet='" + qrCodeT1Wallet + '\'' +
                ", qrCodePreWallet='" + qrCodePreWallet + '\'' +
                ", unionT1Wallet='" + unionT1Wallet + '\'' +
                ", unionPreWallet='" + unionPreWallet + '\'' +
                ", unionWalletBalance='" + unionWalletBalance + '\'' +
                '}';
    }
}
