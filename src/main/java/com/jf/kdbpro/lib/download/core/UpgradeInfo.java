package com.jf.kdbpro.lib.download.core;

import com.jf.kdbpro.net.callback.ResponseCallback;

import java.io.File;

/** A new app version offered by the backend: where to download it, where to keep it, what it brings. */
public class UpgradeInfo {
    private final String downloadUrl;
    /**
     * Null until setSavePath is called. DownloadManager builds a File from it, and new File(null)
     * throws, so it has to be set before a download.
     */
    private String savePath;
    private String description;
    private String version;
    /**
     * DownloadManager reads this once, when download() is called. Setting another listener later
     * does not redirect a download already running.
     */
    private ResponseCallback<UpgradeInfo> listener;

    public UpgradeInfo(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** The local APK file the download is written to. */
    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /** The APK's file name (from the save path, else from the download URL). */
    public String getName() {
        // The save path wins over the URL. With no save path, a URL ending in "/files/app.apk?v=2"
        // gives "app.apk?v=2", query included.
        String path = savePath != null ? savePath : downloadUrl;
        return path == null ? null : new File(path).getName();
    }

    /** Told each step of the download (DownloadManager). */
    public ResponseCallback<UpgradeInfo> getListener() {
        return listener;
    }

    public void setListener(ResponseCallback<UpgradeInfo> listener) {
        this.listener = listener;
    }
}
