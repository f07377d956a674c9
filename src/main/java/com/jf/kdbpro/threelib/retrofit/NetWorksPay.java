package com.jf.kdbpro.threelib.retrofit;

import b.a.f;
import b.a.i0.b_2;
import b.a.k0.a_2;

import com.jf.kdbpro.threelib.retrofit.utils.RetrofitUtils;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class NetWorksPay {

    /**
     * Built once when the class loads, from the payment Retrofit instance; every call shares it.
     */
    protected static final NetService service = RetrofitUtils.getInstance().getPayRetrofits().create(NetService.class);

    /**
     * Each map entry is sent as a form field.
     */
    public static void PayMoney(Map<String, String> map, a_2<ResponseBody> subscriber) {
        f<ResponseBody> observable = service.doPayMoney(map);
        setSubscribe(observable, subscriber);
    }

    public static void Test(a_2<ResponseBody> subscriber) {
        f<ResponseBody> observable = service.doTest();
        setSubscribe(observable, subscriber);
    }

    public static <T> void setSubscribe(f<T> observable, a_2<T> subscriber) {
        // 切换线程后订阅
        observable.b(b_2.b())
                .b(b_2.c())
                .a(b.a.z.b.a_2.a())
                .a(subscriber);
    }

    private interface NetService {
        /**
         * An empty path posts to the base URL of the payment Retrofit.
         */
        @POST("")
        @Headers("Content-Type: application/x-www-form-urlencoded")
        @FormUrlEncoded
        f<ResponseBody> doTest();

        @POST("authorization")
        @Headers("Content-Type: application/x-www-form-urlencoded")
        @FormUrlEncoded
        f<ResponseBody> doPayMoney(@FieldMap Map<String, String> map);
    }

}
