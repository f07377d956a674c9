/*
 * Holds one terminal entry as seven mutable Strings (auditOperation, userCode, termId, addr,
 * contacts, tel, sn). Each value has a plain accessor pair that stores what it is given, null and
 * empty strings included, without trimming or format checks.
 */
package com.jf.kdbpro.common.bean;

public class MerchantsTerminalQuery {
    private String auditOperation;
    private String userCode;
    /**
     * termId and sn are separate fields; setting one never fills in or checks the other, and
     * nothing makes either act as the record's identity.
     */
    private String termId;
    private String addr;
    private String contacts;
    private String tel;
    private String sn;

    public String getAddr() {
        return addr;
    }

    public String getAuditOperation() {
        return auditOperation;
    }

    public String getContacts() {
        return contacts;
    }

    public String getSn() {
        return sn;
    }

    public String getTel() {
        return tel;
    }

    public String getTermId() {
        return termId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setAuditOperation(String auditOperation) {
        this.auditOperation = auditOperation;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
