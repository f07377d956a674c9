/*
 * Carries a page of transaction records together with summary figures for scan-code and POS
 * payments and a page count. Every summary figure is a String, so a caller must parse counts and
 * yuan amounts before adding or comparing them, and nothing here checks their format. The detail
 * rows sit in one list of TransInfoRecordBean. Each getter returns exactly the field it names,
 * which is null until its setter runs.
 */
package com.jf.kdbpro.common.bean;

import java.util.List;

public class TransInfoRecordList {

    /**
     * 扫码交易笔数
     */
    private String codeAcount;
    /**
     * 扫码交易总金额(单位：元)
     */
    private String codeAmount;
    /**
     * 总页数
     */
    private String pageCount;
    /**
     * POS交易总笔数
     */
    private String posAcount;
    /**
     * POS交易总金额(单位：元)
     */
    private String posAmount;
    /**
     * 交易明细列表
     */
    private List<TransInfoRecordBean> transList;

    public String getCodeAcount() {
        return codeAcount;
    }

    public String getCodeAmount() {
        return codeAmount;
    }

    public String getPageCount() {
        return pageCount;
    }

    public String getPosAcount() {
        return posAcount;
    }

    public String getPosAmount() {
        return posAmount;
    }

    public List<TransInfoRecordBean> getTransList() {
        return transList;
    }

    public void setCodeAcount(String codeAcount) {
        this.codeAcount = codeAcount;
    }

    public void setCodeAmount(String codeAmount) {
        this.codeAmount = codeAmount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public void setPosAcount(String posAcount) {
        this.posAcount = posAcount;
    }

    public void setPosAmount(String posAmount) {
        this.posAmount = posAmount;
    }

    public void setTransList(List<TransInfoRecordBean> transList) {
        this.transList = transList;
    }
}
