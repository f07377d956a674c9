/*
 * Holds the order terms for an application: apply time, number of copies applied for, start and
 * end dates, policy number, premium and total. Dates and times are Strings, while the count and
 * both money figures are ints.
 */
package com.jf.kdbpro.common.bean.anxin;

public class OrderConcent {

    private String appTm;
    //#投保份数
    private int applyNum;
    //#起保日期
    private String insBeginDate;
    //#终保日期
    private String insEndDate;
    //保单号
    private String policyNo;
    //投保总保费，投保份数*保费
    private int totalAmount;
    //保费
    private int totalPremium;

    public String getAppTm() {
        return appTm;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public String getInsBeginDate() {
        return insBeginDate;
    }

    public String getInsEndDate() {
        return insEndDate;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    /**
     * The field comment defines totalAmount as the number of copies times the premium, but nothing
     * here computes it. With applyNum 2 and totalPremium 150, a caller must set 300 itself. Unset
     * ints read 0.
     */
    public int getTotalAmount() {
        return totalAmount;
    }

    public int getTotalPremium() {
        return totalPremium;
    }

    public void setAppTm(String appTm) {
        this.appTm = appTm;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public void setInsBeginDate(String insBeginDate) {
        this.insBeginDate = insBeginDate;
    }

    public void setInsEndDate(String insEndDate) {
        this.insEndDate = insEndDate;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalPremium(int totalPremium) {
        this.totalPremium = totalPremium;
    }
}
