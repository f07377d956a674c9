/*
 * Carries the two audit results of an application's progress, the operation and the opinion text,
 * as plain strings with no checks.
 */
package com.jf.kdbpro.common.bean;

public class ApplyProgressQuery {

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
