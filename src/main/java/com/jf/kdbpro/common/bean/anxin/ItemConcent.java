/*
 * Describes one coverage item with an amount, a premium, a main-item flag, an item code and name,
 * and a seq, all as Strings.
 */
package com.jf.kdbpro.common.bean.anxin;

public class ItemConcent {

    private String amount;
    /**
     * isMain is a String flag, not a boolean, so readers compare it as text.
     */
    private String isMain;
    private String itemCode;
    private String itemName;
    private String premium;
    private String seq;

    public String getAmount() {
        return amount;
    }

    public String getIsMain() {
        return isMain;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public String getPremium() {
        // amount and premium stay separate, unparsed Strings; this class neither sums nor compares
        // them.
        return premium;
    }

    public String getSeq() {
        return seq;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setIsMain(String isMain) {
        this.isMain = isMain;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }
}
