/*
 * Holds an agent service group's merchant and company contact details as strings. toString renders
 * every field so the whole bean can be printed or logged in one line. Setters store values without
 * checks.
 */
package com.jf.kdbpro.common.bean;

/**
 * 功能描述:用于代理商服务群信息
 */
public class ServiceGroupBean {
    private String merchNo;
    private String merchName;
    private String groupId;
    private String companyNo;
    private String companyName;
    private String companyTel;
    private String companyEmail;


    public String getCompanyEmail() {
        return companyEmail;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyNo() {
        return companyNo;
    }

    public String getCompanyTel() {
        return companyTel;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMerchName() {
        return merchName;
    }

    public String getMerchNo() {
        return merchNo;
    }

    public void setCompanyEmail(String companyEmail) {
        this.companyEmail = companyEmail;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public void setCompanyTel(String companyTel) {
        this.companyTel = companyTel;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMerchName(String merchName) {
        this.merchName = merchName;
    }

    public void setMerchNo(String merchNo) {
        this.merchNo = merchNo;
    }

    /**
     * The output lists the fields in declaration order, each wrapped in single quotes. A null
     * field prints as the text null, for example merchNo='M1', merchName='null'. The result
     * includes the phone and email values, so anything that logs this string records them too.
     */
    @Override
    public String toString() {
        return "ServiceGroupBean{" +
                "merchNo='" + merchNo + '\'' +
                ", merchName='" + merchName + '\'' +
                ", groupId='" + groupId + '\'' +
                ", companyNo='" + companyNo + '\'' +
                ", companyName='" + companyName + '\'' +
                ", companyTel='" + companyTel + '\'' +
                ", companyEmail='" + companyEmail + '\'' +
                '}';
    }
}
