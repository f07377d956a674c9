package com.jf.kdbpro.threelib.retrofit.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 主后台与支付的 Retrofit 实例。
 * 基地址取系统属性 kdbpro.base.url (测试与启动命令把它指向 http://127.0.0.1:端口/)，支付接口在其下的 pay/。
 */
public class RetrofitUtils {

    public static final String BASE_URL = System.getProperty("kdbpro.base.url", "https://app.example/v1/posmerapp/");

    private static RetrofitUtils instance;

    private final Retrofit retrofit;
    private final Retrofit payRetrofit;

    private RetrofitUtils() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        retrofit = build(client, BASE_URL);
        payRetrofit = build(client, BASE_URL + "pay/");
    }

    private static Retrofit build(OkHttpClient client, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized RetrofitUtils getInstance() {
        if (instance == null) {
            instance = new RetrofitUtils();
        }
        return instance;
    }

    public Retrofit getRetrofits() {
        return retrofit;
    }

    public Retrofit getPayRetrofits() {
        return payRetrofit;
    }
}
