/*
 * Holds the fields of a sign-in exchange as plain strings, plus a nested holder of eight
 * key-related strings reached through termKeyInfo. Neither class validates, converts or copies
 * anything: each setter stores the given reference and each getter returns it, so a field read
 * before it is set yields null. The outer class carries identifiers, respCode and respDesc, and
 * date and time strings. The nested object is attached with setTermKeyInfo and may itself stay
 * null.
 */
package com.jf.kdbpro.common.bean;

public class MPosSignInBean {
    private String acqId;
    private String merchId;
    private String respCode;
    private String respDesc;
    private String rrn;
    private String termId;
    /**
     * Null until setTermKeyInfo is called, so code reading key values through
     * getTermKeyInfo().getTakKey() and the like must handle that null first.
     */
    private MPosSignInKeyBean termKeyInfo;
    /**
     * tmkFlag is kept as a string, and no set of allowed values is enforced here.
     */
    private String tmkFlag;
    private String traceNo;
    private String transCode;
    private String transDate;
    private String transTime;

    /**
     * Declared without static, so every instance is tied to an enclosing MPosSignInBean. Code
     * outside this class must create it as outer.new MPosSignInKeyBean(), because a plain new
     * MPosSignInKeyBean() does not compile there.
     */
    public class MPosSignInKeyBean {
        /**
         * Fields come in pairs, each key string beside a matching ChkValue string. Nothing in this
         * class compares the two or keeps them in step, so setting one leaves its partner
         * unchanged.
         */
        private String takChkValue;
        private String takKey;
        private String tdkChkValue;
        private String tdkKey;
        private String tmkChkValue;
        private String tmkKey;
        private String tpkChkValue;
        private String tpkKey;

        public String getTakChkValue() {
            return takChkValue;
        }

        public String getTakKey() {
            return takKey;
        }

        public String getTdkChkValue() {
            return tdkChkValue;
        }

        public String getTdkKey() {
            return tdkKey;
        }

        public String getTmkChkValue() {
            return tmkChkValue;
        }

        public String getTmkKey() {
            return tmkKey;
        }

        public String getTpkChkValue() {
            return tpkChkValue;
        }

        public String getTpkKey() {
            return tpkKey;
        }

        public void setTakChkValue(String takChkValue) {
            this.takChkValue = takChkValue;
        }

        public void setTakKey(String takKey) {
            this.takKey = takKey;
        }

        public void setTdkChkValue(String tdkChkValue) {
            this.tdkChkValue = tdkChkValue;
        }

        public void setTdkKey(String tdkKey) {
            this.tdkKey = tdkKey;
        }

        public void setTmkChkValue(String tmkChkValue) {
            this.tmkChkValue = tmkChkValue;
        }

        public void setTmkKey(String tmkKey) {
            this.tmkKey = tmkKey;
        }

        public void setTpkChkValue(String tpkChkValue) {
            this.tpkChkValue = tpkChkValue;
        }

        public void setTpkKey(String tpkKey) {
            this.tpkKey = tpkKey;
        }
    }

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

    public MPosSignInKeyBean getTermKeyInfo() {
        return termKeyInfo;
    }

    public String getTmkFlag() {
        return tmkFlag;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public String getTransCode() {
        return transCode;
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

    /**
     * Stores the reference as given, so later changes to that key object are seen through this
     * bean, and passing null clears it.
     */
    public void setTermKeyInfo(MPosSignInKeyBean termKeyInfo) {
        this.termKeyInfo = termKeyInfo;
    }

    public void setTmkFlag(String tmkFlag) {
        this.tmkFlag = tmkFlag;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }
}
