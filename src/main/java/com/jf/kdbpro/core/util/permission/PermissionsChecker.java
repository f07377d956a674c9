package com.jf.kdbpro.core.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** The runtime permissions the screens ask for (request code 120) and the reading of the answer. */
public class PermissionsChecker {
    /** Camera, photo storage, location and calls: what the app's capture, scan and payment screens and the customer-service call need. */
    public final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE
    };
    /** Location, which Bluetooth discovery needs. */
    public final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private final Activity activity;

    public PermissionsChecker(Activity activity) {
        this.activity = activity;
    }

    /** True when any of the permissions is not granted yet. */
    public boolean lacksPermissions(String[] wanted) {
        // An empty array lacks nothing and gives false. The first permission not yet granted ends
        // the loop.
        for (String permission : wanted) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the answer to a request with code 120: 2 when all were granted (go on), 1 when the request
     * was interrupted before the user answered (ask again), 0 when one was refused or the code is another.
     */
    public int handleRequestResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only code 120 is read. Answers to any other code come out as 0, the same as a refusal,
        // so the caller cannot tell the two apart.
        if (requestCode != 120) {
            return 0;
        }
        // Android delivers empty results when the request was interrupted before the user
        // answered, so 1 tells the caller to ask again.
        if (grantResults.length == 0) {
            return 1;
        }
        // One refusal anywhere makes the whole answer 0. Only the results are read, never the
        // permission names.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return 0;
            }
        }
        return 2;
    }
}
