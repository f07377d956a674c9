/*
 * Downloads an APK through a lazily created singleton that remembers only the latest call.
 * download reports onStart, then enqueues a GET for the UpgradeInfo's URL. On OkHttp's worker
 * thread it streams the body into the save path. Every later step is handed to the main looper by
 * post, which drops it when the info has no listener. cancel stops the remembered call, and OkHttp
 * then reports the cancellation through onFailure.
 */
package com.jf.kdbpro.lib.download.core;

import android.os.Handler;
import android.os.Looper;

import com.jf.kdbpro.net.callback.ResponseCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a new app version from its download URL to its save path, one at a time, telling the
 * UpgradeInfo's listener each step on the main thread.
 */
public final class DownloadManager {
    private static DownloadManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Holds only the most recent call: a second download replaces it, so cancel reaches the newer
     * one while the earlier one keeps running.
     */
    private Call current;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized void download(final UpgradeInfo info) {
        final ResponseCallback<UpgradeInfo> listener = info.getListener();
        if (listener != null) {
            // onStart runs directly on the caller's thread before the request is queued, unlike
            // the other steps, which are posted to the main thread.
            listener.onStart();
        }
        final Call call = client.newCall(new Request.Builder().url(info.getDownloadUrl()).build());
        current = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                post(listener, () -> listener.onError(e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                File file = new File(info.getSavePath());
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                // The output file is opened before the status check, so a non-2xx reply still
                // creates it; the throw below sends control to the catch, which deletes it.
                // Try-with-resources closes both streams, which also releases the response.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    post(listener, () -> listener.onFinish());
                    long total = response.body().contentLength();
                    long load = 0;
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        load += n;
                        final long loaded = load;
                        // contentLength is -1 when the server sends no length, and then the bytes
                        // read so far are reported as the total. For example, after two full
                        // 8192-byte reads it reports (16384, 16384).
                        post(listener, () -> listener.onProgress(loaded, total > 0 ? total : loaded));
                    }
                } catch (IOException e) {
                    file.delete();
                    post(listener, () -> listener.onError(e));
                    // Returning here keeps onSuccess from being posted after onError.
                    return;
                }
                // Posted only after the try block has closed the streams, so the file is complete
                // on disk when onSuccess runs.
                post(listener, () -> listener.onSuccess(info));
            }
        });
    }

    /** Stops the running download; its listener hears onError. */
    public synchronized void cancel() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    /**
     * The steps call listener directly, so skipping them when it is null keeps a missing listener
     * from throwing on the main thread.
     */
    private void post(ResponseCallback<UpgradeInfo> listener, Runnable step) {
        if (listener != null) {
            main.post(step);
        }
    }
}
