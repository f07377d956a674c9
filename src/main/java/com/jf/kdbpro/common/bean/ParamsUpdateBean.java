/*
 * Holds the reply to a terminal parameter update as nine string fields with plain getters and
 * setters and no validation. Unlike several sibling beans it does not implement Serializable, so
 * Java serialization of it throws NotSerializableException.
 */
package com.jf.kdbpro.common.bean;

/**
 * 终端参数更新
 *
 */

public class ParamsUpdateBean {

    private String acqId;
    private String merchId;
    /**
     * respCode and respDesc are set independently; nothing here ties a description to its code or
     * checks that both are present.
     */
    private String respCode;
    private String respDesc;
    private String rrn;
    private String termId;
    private String traceNo;
    /**
     * Date and time are kept as separate strings and are never combined or parsed here.
     */
    private String transDate;
    private String transTime;


    public String getAcqId() {
        return acqId;
    }

    public String getMerchId() {
        return merchId;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public String getRrn() {
        return rrn;
    }

    public String getTermId() {
        return termId;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setAcqId(String acqId) {
        this.acqId = acqId;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTransTime(String transTime) {
    this.transTime = transTime;
    } 
}
