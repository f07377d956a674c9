/*
 * Wraps a single merchId string with a getter and setter; it starts as null.
 */
package com.jf.kdbpro.common.bean;

public class MerOpenAccount {
    private String merchId;

    public String getMerchId() {
        return merchId;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }
}
