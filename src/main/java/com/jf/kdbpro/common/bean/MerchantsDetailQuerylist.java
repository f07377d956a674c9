/*
 * Groups an audit opinion, business scope, email, license address, merchId and a list of ImageI
 * entries in one mutable record. Every value is read and written through plain getters and setters
 * that store exactly what they are given. The class does not implement Serializable.
 */
package com.jf.kdbpro.common.bean;

import java.util.List;

/**
 * 商户信息明细
 */
public class MerchantsDetailQuerylist {

    private String auditOpinion;
    private String busiScope;
    private String email;
    private String licenseAddr;
    private String merchId;
    private List<ImageI> imageList;

    public String getAuditOpinion() {
        return auditOpinion;
    }

    public String getBusiScope() {
        return busiScope;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the list that was set, by reference, or null if none was; an empty list and null
     * stay distinct.
     */
    public List<ImageI> getImageList() {
        return imageList;
    }

    public String getLicenseAddr() {
        return licenseAddr;
    }

    public String getMerchId() {
        return merchId;
    }

    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }

    public void setBusiScope(String busiScope) {
        this.busiScope = busiScope;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setImageList(List<ImageI> imageList) {
        this.imageList = imageList;
    }

    public void setLicenseAddr(String licenseAddr) {
        this.licenseAddr = licenseAddr;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }
}
