package com.jf.kdbpro.threelib.retrofit.utils;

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
 * 文件下载 (回调在后台线程)
 */
public class HttpOkhUtils {

    private static HttpOkhUtils instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized HttpOkhUtils getInstance() {
        if (instance == null) {
            instance = new HttpOkhUtils();
        }
        return instance;
    }

    public void download(String url, final String path, final DownloadListener listener) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(path);
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    listener.onDownloading();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                } catch (IOException e) {
                    file.delete();
                    listener.onDownloadFailed();
                    return;
                }
                listener.onDownloadSuccess(file.getPath());
            }
        });
    }

    public interface DownloadListener {
        void onDownloadFailed();

        void onDownloadSuccess(String path);

        void onDownloading();
    }
}
