/*
 * Summarises POS transactions as a count, a total amount and a fee, all held as decimal text.
 * Callers must parse them before adding or comparing them as numbers.
 */
package com.jf.kdbpro.common.bean;

public class CustTransactionPos {

    /**
     * posAcount : 20
     * posAmount : 2000.00
     * posFee : 10.00
     */

    private String posAcount;
    private String posAmount;
    private String posFee;

    public String getPosAcount() {
        return posAcount;
    }

    public String getPosAmount() {
        return posAmount;
    }

    public String getPosFee() {
        return posFee;
    }

    public void setPosAcount(String posAcount) {
        this.posAcount = posAcount;
    }

    public void setPosAmount(String posAmount) {
        this.posAmount = posAmount;
    }

    public void setPosFee(String posFee) {
        this.posFee = posFee;
    }
}
