/*
 * Pairs an mcc value with its mccName and a franchiseType in a mutable Serializable record whose
 * setters store each String as given, null included; with no serialVersionUID declared, the
 * runtime derives one from the fields.
 */
package com.jf.kdbpro.common.bean;

import java.io.Serializable;

public class MerchantMCC implements Serializable {
    private String mcc;
    private String mccName;
    private String franchiseType;


    public String getFranchiseType() {
        return franchiseType;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMccName() {
        return mccName;
    }

    public void setFranchiseType(String franchiseType) {
        this.franchiseType = franchiseType;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMccName(String mccName) {
        this.mccName = mccName;
    }
}
