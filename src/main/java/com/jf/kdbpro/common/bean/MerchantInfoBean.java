/*
 * Holds a merchant's display data as strings through accessors that store and return references
 * unchanged: merchId, names, text fields, img and thumbnail strings, and sale. It implements
 * Serializable, so an instance can be written whole with Java serialization.
 */
package com.jf.kdbpro.common.bean;

import java.io.Serializable;

public class MerchantInfoBean implements Serializable {

    private String merchId;
    private String introduction;
    private String companyId;
    /**
     * thumbnail and img are two independent strings; setting one never fills the other.
     */
    private String thumbnail;
    private String img;
    /**
     * merchName and storeName are separate, so either may be null while the other is set.
     */
    private String merchName;
    private String storeName;
    private String description;
    /**
     * sale is a String, so any numeric use needs parsing by the caller. A null or non-numeric
     * value is stored without complaint.
     */
    private String sale;
    private String typeId;

    public String getCompanyId() {
        return companyId;
    }

    public String getDescription() {
        return description;
    }

    public String getImg() {
        return img;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getMerchId() {
        return merchId;
    }

    public String getMerchName() {
        return merchName;
    }

    public String getSale() {
        return sale;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public void setMerchName(String merchName) {
        this.merchName = merchName;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
