/*
 * Starts the location client in the constructor and restarts it a fixed time after each result, so
 * results keep coming until stop(). Restarts are posted to a handler on the main looper. The
 * stopped flag gates both the delivery of results and the posting of the next restart.
 */
package com.jf.kdbpro.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

/**
 * Locates the phone from construction on: each result of the location SDK goes to the listener, and
 * a new one is asked for every few seconds until stop(), so a failed or partial fix can be followed
 * by a better one.
 */
public class LocationHelper {
    /** Gets each location result (a failed one has locType BDLocation.TypeServerError). */
    public interface LocationListener {
        void onLocationReceived(BDLocation location);
    }

    private static final long SCAN_SPAN_MS = 3000;

    private final LocationClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next;
    private boolean stopped;

    public LocationHelper(Context context, final LocationListener listener) {
        client = new LocationClient(context);
        // The client is stopped and started again to ask for the next result. This runs
        // SCAN_SPAN_MS (3 s) after the previous result arrived.
        next = () -> {
            client.stop();
            client.start();
        };
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (stopped) {
                    return;
                }
                listener.onLocationReceived(location);
                // Checked a second time because the listener itself may have called stop().
                // Posting anyway would restart the client after it was stopped.
                if (!stopped) {
                    handler.postDelayed(next, SCAN_SPAN_MS);
                }
            }
        });
        client.start();
    }

    /** Ends locating: no result reaches the listener after this. */
    public void stop() {
        stopped = true;
        // Removing the pending restart keeps a queued run of next from starting the client again
        // once stop() has returned.
        handler.removeCallbacks(next);
        client.stop();
    }
}
