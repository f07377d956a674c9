/*
 * Holds a detailed merchant view as strings through accessors that store and return references
 * unchanged: ids, names, province, cityCode and areaCode, isCheck, goodDegrees and sale text.
 * Unlike MerchantInfoBean, it does not implement Serializable. It also names the merchant field
 * merchantName rather than merchName, so copying between the two must map that field explicitly.
 */
package com.jf.kdbpro.common.bean;

public class MerchantInfoDetail {
    private String img;
    private String merchId;
    private String description;
    private String introduction;
    /**
     * province, cityCode and areaCode are independent, and no method checks that they agree with
     * each other.
     */
    private String province;
    private String merchantName;
    private String storeName;
    private String cityCode;
    private String termId;
    /**
     * isCheck is a String, not a boolean, so callers compare its text. null and any unexpected
     * value are stored as given.
     */
    private String isCheck;
    private String areaCode;
    private String companyId;
    /**
     * goodDegrees and sale are strings, so no numeric range is enforced; a value like 98.5 or an
     * empty string is kept exactly.
     */
    private String goodDegrees;
    private String sale;

    public String getAreaCode() {
        return areaCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getDescription() {
        return description;
    }

    public String getGoodDegrees() {
        return goodDegrees;
    }

    public String getImg() {
        return img;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public String getMerchId() {
        return merchId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getProvince() {
        return province;
    }

    public String getSale() {
        return sale;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTermId() {
        return termId;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGoodDegrees(String goodDegrees) {
        this.goodDegrees = goodDegrees;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }
}
