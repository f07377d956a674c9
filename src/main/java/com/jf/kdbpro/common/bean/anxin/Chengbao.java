/*
 * Holds a policyNo and an epolicyUrl as two Strings, stored and returned with no checks.
 */
package com.jf.kdbpro.common.bean.anxin;

/**
 * <p>
 * Description 承保
 * </p>
 **/
public class Chengbao {
    private String epolicyUrl;
    private String policyNo;

    public String getEpolicyUrl() {
        return epolicyUrl;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setEpolicyUrl(String epolicyUrl) {
        this.epolicyUrl = epolicyUrl;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }
}
