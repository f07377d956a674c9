/*
 * Pairs an mcc with its mccName in a mutable Serializable record; both Strings are stored as
 * given, null included, with no checks.
 */
package com.jf.kdbpro.common.bean;

import java.io.Serializable;

public class MerchantZMCC implements Serializable {
    private String mcc;
    private String mccName;

    public String getMcc() {
        return mcc;
    }

    public String getMccName() {
        return mccName;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMccName(String mccName) {
        this.mccName = mccName;
    }
}
