package com.jf.kdbpro.net.callback;

/**
 * Steps of a download, on the main thread: onStart when it is asked for, onFinish when the server
 * has answered and the body starts to arrive, onProgress while it is written, then onSuccess with the
 * result or onError.
 */
public abstract class ResponseCallback<T> {
    public abstract void onStart();

    public abstract void onFinish();

    public abstract void onSuccess(T result);

    /** The download failed; by default nothing more is done. */
    public void onError(Throwable e) {
    }

    /**
     * total is never below load: when the length is unknown, the downloader passes load for both.
     */
    public abstract void onProgress(long load, long total);
}
