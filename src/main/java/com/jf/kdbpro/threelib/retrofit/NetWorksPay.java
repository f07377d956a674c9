/*
 * Sends payment requests through the pay Retrofit instance from RetrofitUtils. Each static method
 * gets an Observable from the private NetService interface and hands it to setSubscribe along with
 * the caller's observer.
 */
package com.jf.kdbpro.threelib.retrofit;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.observers.DisposableObserver;

import com.jf.kdbpro.threelib.retrofit.utils.RetrofitUtils;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class NetWorksPay {

    /**
     * Created once when the class loads and shared by all calls.
     */
    protected static final NetService service = RetrofitUtils.getInstance().getPayRetrofits().create(NetService.class);

    public static void PayMoney(Map<String, String> map, DisposableObserver<ResponseBody> subscriber) {
        // Every entry in the map is sent as a form field.
        Observable<ResponseBody> observable = service.doPayMoney(map);
        setSubscribe(observable, subscriber);
    }

    public static void Test(DisposableObserver<ResponseBody> subscriber) {
        Observable<ResponseBody> observable = service.doTest();
        setSubscribe(observable, subscriber);
    }

    /**
     * Runs the request off the main thread and delivers callbacks on the Android main thread, so
     * observers may update UI.
     */
    public static <T> void setSubscribe(Observable<T> observable, DisposableObserver<T> subscriber) {
        // 切换线程后订阅
        observable.subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private interface NetService {
        @POST("")
        @Headers("Content-Type: application/x-www-form-urlencoded")
        @FormUrlEncoded
        Observable<ResponseBody> doTest();

        /**
         * The path is relative to the pay Retrofit base URL; every map entry becomes a
         * form-encoded field.
         */
        @POST("authorization")
        @Headers("Content-Type: application/x-www-form-urlencoded")
        @FormUrlEncoded
        Observable<ResponseBody> doPayMoney(@FieldMap Map<String, String> map);
    }

}
