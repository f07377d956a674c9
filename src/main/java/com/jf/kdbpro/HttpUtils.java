/*
 * Sends asynchronous GET requests through one shared OkHttp client and hands each outcome to the
 * caller's Handler as a Message. The body string, or a small JSON error object, reaches the
 * Handler's thread instead of OkHttp's callback thread.
 */
package com.jf.kdbpro;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET 请求，结果以 Message(what, data "result") 交给 Handler。
 * 微信开放平台地址 (https://api.weixin.qq.com/) 可由系统属性 kdbpro.wechat.url 指向替身 (测试: 后台替身)。
 */
public class HttpUtils {
    private static final String WECHAT_API = "https://api.weixin.qq.com/";

    private static final OkHttpClient client = new OkHttpClient();

    public static void request(final Handler handler, String url, final int what) {
        if (url.startsWith(WECHAT_API)) {
            // Only the base is replaced: the path and query after it are appended unchanged to the
            // property's value.
            url = System.getProperty("kdbpro.wechat.url", WECHAT_API) + url.substring(WECHAT_API.length());
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure arrives as a JSON object with only errmsg, so receivers can
                // parse both outcomes the same way. quote escapes the text, and valueOf turns a
                // null message into "null".
                send(handler, what, "{\"errmsg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status, errors included, delivers the raw body, so the Handler never
                // sees the status code.
                send(handler, what, response.body().string());
            }
        });
    }

    private static void send(Handler handler, int what, String result) {
        Message msg = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putString("result", result);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
