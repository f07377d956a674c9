package com.jf.kdbpro.common.base;

import android.app.Application;

/** The Application: gives the app-wide context and the persistent dataStore. */
public class NorroVanApplication extends Application {
    private static NorroVanApplication instance;
    public static DataStore dataStore;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        dataStore = new DataStore(this);
    }

    public static NorroVanApplication getInstance() {
        return instance;
    }

    public static DataStore getDataStore() {
        return dataStore;
    }
}
