/*
 * Keeps one shared, lazily created record of a new merchant's bank, card, identity, terminal,
 * region and image details. getAddInfo hands out that instance, creating it on first use because
 * the constructor is private. clearAddinfoData drops the instance so the next getAddInfo starts
 * from an empty record; it also empties the image list and calls clearAddinfoData on
 * MAddInfoImage.getAddInfo().
 */
package com.jf.kdbpro.common.bean;

import java.util.List;

public class MerchantNewAddInfo {
    private String bankCode;
    private String bankMobile;
    private String cardNo;
    private String idCard;
    private String idCardStartDate;
    private String name;
    private String terminalSn;
    private String terminalAddr;
    private String provinceCode;
    private String cityCode;
    private String countyCode;
    private String cityName;
    private String bankName;
    private String idCardValidityInterval;
    private List<MerchantImage> imageList;

    private static MerchantNewAddInfo addInfoData;

    private MerchantNewAddInfo() {
    }

    private static final long serialVersionUID = -8535989799281050288L;

    /**
     * Returns the same object on every call until clearAddinfoData runs. For example, get, then
     * setName("A"), then get again returns a record whose name is "A"; after a clear, get returns
     * a new object with every field null.
     */
    public static MerchantNewAddInfo getAddInfo() {
        if (addInfoData == null) {
            addInfoData = new MerchantNewAddInfo();
        }
        return addInfoData;
    }

    public void clearAddinfoData(){
        addInfoData = null;
        // The list is emptied in place, not replaced, so a list passed to setImageList is emptied
        // for its owner too. The list must support clear; an unmodifiable list throws
        // UnsupportedOperationException here.
        if(imageList != null){
            imageList.clear();
        }
        // Runs after addInfoData is nulled, so if this call fails the shared record has already
        // been reset. The object cleared keeps its other fields for anyone still holding it.
        MAddInfoImage.getAddInfo().clearAddinfoData();
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankMobile() {
        return bankMobile;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIdCardStartDate() {
        return idCardStartDate;
    }

    public String getIdCardValidityInterval() {
        return idCardValidityInterval;
    }

    public List<MerchantImage> getImageList() {
        return imageList;
    }

    public String getName() {
        return name;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getTerminalAddr() {
        return terminalAddr;
    }

    public String getTerminalSn() {
        return terminalSn;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankMobile(String bankMobile) {
        this.bankMobile = bankMobile;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIdCardStartDate(String idCardStartDate) {
        this.idCardStartDate = idCardStartDate;
    }

    public void setIdCardValidityInterval(String idCardValidityInterval) {
        this.idCardValidityInterval = idCardValidityInterval;
    }

    /**
     * Stores the caller's list by reference, without a copy, so edits on either side are shared.
     */
    public void setImageList(List<MerchantImage> imageList) {
        this.imageList = imageList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setTerminalAddr(String terminalAddr) {
        this.terminalAddr = terminalAddr;
    }

    public void setTerminalSn(String terminalSn) {
        this.terminalSn = terminalSn;
    }


}
