package com.jf.kdbpro.common.base;

import android.os.Environment;

/** Paths and fixed values shared by the screens. */
public final class AppConstants {
    /**
     * Holds only constants. The paths are fixed from the storage root when the class is first
     * loaded.
     */
    private AppConstants() {
    }

    /** The app's folder on external storage; screens put "pic/" under it. */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/kdbpro/";
    /** Photos taken for uploads (file names are appended). */
    public static final String PIC_DIR = ROOT_DIR + "pic/";
    /** Downloaded APKs and documents (file names are appended). */
    public static final String APK_DIR = ROOT_DIR + "apk/";
    /** Licence of the face-liveness SDK: none is issued here, so the SDK's licence check refuses. */
    public static final String ENCODED_CONFIG = "";
    /** The merchant FAQ page, under the backend's base URL (system property kdbpro.base.url). */
    public static final String HELP_CENTER_URL =
            System.getProperty("kdbpro.base.url", "https://app.example/v1/posmerapp/") + "helpCenter.do";
}
