// Stand-in for the unserved Baidu location SDK: only the members this app calls (and LocationClient for
// util.LocationHelper, the app's wrapper around it). It reports what Android's LocationManager gives.
package com.baidu.location;

/** Gets the results of a LocationClient. */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
