/*
 * Holds one String, merchantPname, read and written through a plain getter and setter.
 */
package com.jf.kdbpro.common.bean;

public class UserInformation {

    private String merchantPname;

    public String getMerchantPname() {
        return merchantPname;
    }

    public void setMerchantPname(String merchantPname) {
        this.merchantPname = merchantPname;
    }
}
