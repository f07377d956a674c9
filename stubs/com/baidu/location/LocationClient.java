// Stand-in for the unserved Baidu location SDK: only the members this app calls (and LocationClient for
// util.LocationHelper, the app's wrapper around it). It reports what Android's LocationManager gives.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * start() takes the newest last known location of LocationManager's enabled providers, names its place with
 * Geocoder where one is present, and hands it to the registered listeners on the main thread, once. With no
 * fix (none known, or no location permission) the listeners get a BDLocation of locType TypeServerError.
 */
public class LocationClient {
    /** The locType of a fix taken from LocationManager. */
    private static final int TYPE_FIX = 1;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        mainHandler.removeCallbacks(locate);
        mainHandler.post(locate);
    }

    /** Drops a result not yet handed on. */
    public void stop() {
        mainHandler.removeCallbacks(locate);
    }

    private BDLocation locate() {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (best == null || known.getTime() > best.getTime())) {
                    best = known;
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null) {
            return new BDLocation(BDLocation.TypeServerError, 0, 0, null, null, null);
        }
        String province = null;
        String city = null;
        String addrStr = null;
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    province = address.getAdminArea();
                    city = address.getLocality();
                    addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                }
            } catch (IOException e) {
                // the fix stands without place names
            }
        }
        // Baidu's SDK reports a GPS fix as 61 and a network fix as 161. This stub reports every
        // fix as 1, so callers should test only against TypeServerError.
        return new BDLocation(TYPE_FIX, best.getLatitude(), best.getLongitude(), province, city, addrStr);
    }
}
