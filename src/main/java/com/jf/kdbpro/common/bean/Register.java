/*
 * Wraps a single merchId string with a getter and setter and no validation.
 */
package com.jf.kdbpro.common.bean;

public class Register {

    private String merchId;


    public String getMerchId() {
        return merchId;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }
}
