/*
 * Describes one certificate's validity: its type, start and end dates, remaining days, a remark,
 * and the audit operation and opinion. Dates and remaining days are plain strings. Nothing here
 * computes the remaining days from the end date or keeps the two consistent; whatever values are
 * set are returned. toString prints all seven fields in declaration order, which suits logging a
 * whole record.
 */
package com.jf.kdbpro.common.bean;

public class ExpirseInfo {

    /**
     * certType : 证件4
     * certStartDate : 有效期起
     * certEndDate : 有效期止
     * remainingDays : 余天数
     * remark : 营业执照
     * auditOperation : 审批状态
     * auditOpinion : 审批原因
     */

    private String certType;
    private String certStartDate;
    private String certEndDate;
    private String remainingDays;
    private String remark;
    /**
     * These two audit fields have the same names and types as in ApplyProgressQuery, so an audit
     * result can be copied field by field between the two classes.
     */
    private String auditOperation;
    private String auditOpinion;

    public String getAuditOperation() {
        return auditOperation;
    }

    public String getAuditOpinion() {
        return auditOpinion;
    }

    public String getCertEndDate() {
        return certEndDate;
    }

    public String getCertStartDate() {
        return certStartDate;
    }

    public String getCertType() {
        return certType;
    }

    public String getRemainingDays() {
        return remainingDays;
    }

    public String getRemark() {
        return remark;
    }

    public void setAuditOperation(String auditOperation) {
        this.auditOperation = auditOperation;
    }

    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }

    public void setCertEndDate(String certEndDate) {
        this.certEndDate = certEndDate;
    }

    public void setCertStartDate(String certStartDate) {
        this.certStartDate = certStartDate;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setRemainingDays(String remainingDays) {
        this.remainingDays = remainingDays;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        return "ExpirseInfo{" +
                "certType='" + certType + '\'' +
                ", certStartDate='" + certStartDate + '\'' +
                ", certEndDate='" + certEndDate + '\'' +
                ", remainingDays='" + remainingDays + '\'' +
                ", remark='" + remark + '\'' +
                ", auditOperation='" + auditOperation + '\'' +
                ", auditOpinion='" + auditOpinion + '\'' +
                '}';
    }
}
