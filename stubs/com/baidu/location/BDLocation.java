// Stand-in for the unserved Baidu location SDK: only the members this app calls (and LocationClient for
// util.LocationHelper, the app's wrapper around it). It reports what Android's LocationManager gives.
package com.baidu.location;

/** One location result: a fix with its place names, or a failure (locType TypeServerError). */
public class BDLocation {
    /** The locType of a failed location: no fix could be had. Any other locType is a fix. */
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String addrStr;

    BDLocation(int locType, double latitude, double longitude, String province, String city, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
