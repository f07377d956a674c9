/*
 * Holds one audit step as two strings, the operation and the opinion, with plain getters and
 * setters and no checks.
 */
package com.jf.kdbpro.common.bean;

/**
 * 认证进度
 *
 */

public class ProgressInformation {
    private String auditOperation;
    private String auditOpinion;

    public String getAuditOperation() {
        return auditOperation;
    }

    public String getAuditOpinion() {
        return auditOpinion;
    }

    public void setAuditOperation(String auditOperation) {
        this.auditOperation = auditOperation;
    }

    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }
}
