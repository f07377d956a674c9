/*
 * Summarises code-based transactions as a count, a total amount and a fee, all held as decimal
 * text. Callers must parse them before adding or comparing them as numbers.
 */
package com.jf.kdbpro.common.bean;

public class CustTransactionCode {

    /**
     * codeAcount : 10
     * codeAmount : 1500.00
     * codeFee : 2.00
     */

    private String codeAcount;
    private String codeAmount;
    private String codeFee;

    public String getCodeAcount() {
        return codeAcount;
    }

    public String getCodeAmount() {
        return codeAmount;
    }

    public String getCodeFee() {
        return codeFee;
    }

    public void setCodeAcount(String codeAcount) {
        this.codeAcount = codeAcount;
    }

    public void setCodeAmount(String codeAmount) {
        this.codeAmount = codeAmount;
    }

    public void setCodeFee(String codeFee) {
        this.codeFee = codeFee;
    }
}
