/*
 * Groups extra merchant details: two address strings, busiScope, email and a list of MerchantImage
 * objects. Its plain accessors store and return references unchanged.
 */
package com.jf.kdbpro.common.bean;

import java.util.List;

public class MerchantAddInfo {
    private String licenseAddr;
    private String terminalAddr;
    private String busiScope;
    private String email;
    private List<MerchantImage> imageList;

    public String getBusiScope() {
        return busiScope;
    }

    public String getEmail() {
        return email;
    }

    public List<MerchantImage> getImageList() {
        return imageList;
    }

    public String getLicenseAddr() {
        return licenseAddr;
    }

    public String getTerminalAddr() {
        return terminalAddr;
    }

    public void setBusiScope(String busiScope) {
        this.busiScope = busiScope;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Keeps the caller's list itself, not a copy, so adding or removing images through either
     * reference changes what getImageList returns. null is accepted.
     */
    public void setImageList(List<MerchantImage> imageList) {
        this.imageList = imageList;
    }

    public void setLicenseAddr(String licenseAddr) {
        this.licenseAddr = licenseAddr;
    }

    public void setTerminalAddr(String terminalAddr) {
        this.terminalAddr = terminalAddr;
    }
}
