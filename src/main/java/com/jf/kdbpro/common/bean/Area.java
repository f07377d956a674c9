/*
 * Describes one administrative area by code, level, name and parent code, all kept as strings. It
 * is Serializable so it can be passed around whole. toString returns only the name, so list
 * adapters or pickers that call toString display the city name.
 */
package com.jf.kdbpro.common.bean;

import java.io.Serializable;

public class Area implements Serializable {

    /**
     * cityCode : 110100000000
     * cityLevel : 2
     * cityName : 北京市
     * superCityCode : 110100000000
     */

    private String cityCode;
    private String cityLevel;
    private String cityName;
    private String superCityCode;

    public Area() {
    }

    /**
     * Fills only code and name; level and parent code stay null until their setters run.
     */
    public Area(String cityCode, String cityName) {
        this.cityCode = cityCode;
        this.cityName = cityName;
    }


    public String getCityCode() {
        return cityCode;
    }

    public String getCityLevel() {
        return cityLevel;
    }

    public String getCityName() {
        return cityName;
    }

    public String getSuperCityCode() {
        return superCityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityLevel(String cityLevel) {
        this.cityLevel = cityLevel;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setSuperCityCode(String superCityCode) {
        this.superCityCode = superCityCode;
    }

    @Override
    public String toString() {
        return cityName;
    }
}
