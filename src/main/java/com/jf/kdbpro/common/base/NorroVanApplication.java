package com.jf.kdbpro.common.base;

import android.app.Application;
import android.content.Intent;

import com.jf.kdbpro.ui.activity.bleawake.BleAwakeService;

/** The Application: gives the app-wide context and the persistent dataStore. */
public class NorroVanApplication extends Application {
    private static NorroVanApplication instance;
    /**
     * Null until onCreate runs.
     */
    public static DataStore dataStore;
    /** Starts and stops the Bluetooth wake-up service (the settings switch). */
    public static Intent bleAwakeIntent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity is created, so screens find the statics ready.
        instance = this;
        dataStore = new DataStore(this);
        bleAwakeIntent = new Intent(this, BleAwakeService.class);
    }

    public static NorroVanApplication getInstance() {
        return instance;
    }

    public static DataStore getDataStore() {
        return dataStore;
    }
}
