/*
 * Groups the cities of one province: a province code string plus a list of Area entries. The
 * getter returns the stored list itself, so changes made through it alter this bean.
 */
package com.jf.kdbpro.common.bean;

import java.util.List;

/**
 * 此类便于保存省份以下城市的数据，即多个市
 */

public class CityBean {

    /**
     * cityList : [{"cityCode":"110100000000","cityLevel":"2","cityName":"北京市","superCityCode":"110100000000"}]
     * province : 110000
     */


    private List<Area> cityList;
    private String province;

    public List<Area> getCityList() {
        return cityList;
    }

    public String getProvince() {
        return province;
    }

    public void setCityList(List<Area> cityList) {
        this.cityList = cityList;
    }

    public void setProvince(String province) {
        this.province = province;
    }

}
