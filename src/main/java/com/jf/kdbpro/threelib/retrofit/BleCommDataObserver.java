/*
 * Handles each CommonData envelope from an Rx stream. A success code leads to handleData, which
 * checks the SM2 signature over code, message and data, decrypts the data and parses it into T or
 * a List of T for the matching onSuccess overload. Other codes and stream errors reach
 * onErrorOprate as a message. Subclasses must name a concrete class for T in their extends clause,
 * since handleData reads it back from the generic superclass. All callbacks are empty hooks that
 * subclasses override.
 */
package com.jf.kdbpro.threelib.retrofit;

import android.content.Context;

import io.reactivex.observers.DisposableObserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jf.kdbpro.util.Config;
import com.jf.kdbpro.util.DebugLog;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.threelib.retrofit.sm2.SMEncrypt;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 蓝牙模块网络请求回调封装
 *
 */
public abstract class BleCommDataObserver<T> extends DisposableObserver<com.jf.kdbpro.common.bean.CommonData> {
    private boolean haveErrorOprate = true;
    protected Context context;

    public BleCommDataObserver(Context context) {
        this.context = context;
    }

    public BleCommDataObserver(Context context, boolean haveErrorOprate) {
        this.haveErrorOprate = haveErrorOprate;
        this.context = context;
    }

    /**
     * Gets one parsed T, or the raw envelope cast to T when data is empty or decrypts to an empty
     * string.
     */
    public void onSuccess(T t) {

    }

    /**
     * Gets the list built when the decrypted data is a JSON array.
     */
    public void onSuccess(List<T> t) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        // The exception message may be null, and it is passed on as is.
        onErrorOprate(e.getMessage());
    }

    @Override
    public void onNext(com.jf.kdbpro.common.bean.CommonData commonResponse) {
        // Either session-expiry code sends a fixed re-login message instead of the server's
        // message; any other non-success code passes the server message through.
        if (commonResponse.getCode().equals(Config.successCode)) {
            handleData(commonResponse);
        } else if (commonResponse.getCode().equals("03000002") || commonResponse.getCode().equals("03000077")) {
            onErrorOprate("登录信息已失效，请重新登录");
        } else if (commonResponse.getCode().equals("03000077")) {
            onErrorOprate("登录信息已失效,请重新登录");
        } else {
            onErrorOprate(commonResponse.getMessage());
        }
    }

    public void onErrorOprate(String message) {

    }


    private void handleData(com.jf.kdbpro.common.bean.CommonData commonResponse) {
        try {
            // The signed text is code, message and data joined with no separator; when
            // verification returns false no callback runs at all.
            boolean isOk = SMEncrypt.verifySign(commonResponse.getCode() + commonResponse.getMessage()
                    + commonResponse.getData(), commonResponse.getSign(), Config.serverSm2PublicKey());
            if (isOk) {
                if (StringUtils.isEmpty(commonResponse.getData())) {
                    // The cast is unchecked because of erasure, so a T other than CommonData fails
                    // only where the subclass uses the value.
                    onSuccess((T) commonResponse);
                } else {
                    String decryptedJson = SMEncrypt.SM2Dec(commonResponse.getData());
                    if (StringUtils.isEmpty(decryptedJson)) {
                        onSuccess((T) commonResponse);
                    } else {
                        // nextValue reads only the first JSON value to pick a branch; numbers,
                        // booleans and JSON null match none of the branches and produce no
                        // callback.
                        Object json = new JSONTokener(decryptedJson).nextValue();
                        // T is the first type argument of the direct superclass, e.g. Foo for
                        // "extends BleCommDataObserver<Foo>"; a non-parameterized subclass or a
                        // generic argument such as List<Foo> throws and ends in the catch below.
                        Class type = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                        Gson gson = new Gson();
                        if (json instanceof JSONObject) {
                            onSuccess((T) gson.fromJson(decryptedJson, type));
                        } else if (json instanceof JSONArray) {
                            Type classType = new TypeToken<ArrayList<JsonObject>>() {

                            }.getType();
                            ArrayList<JsonObject> data = new Gson().fromJson(decryptedJson, classType);
                            List<T> news = new ArrayList<T>();
                            for (JsonObject object : data) {
                                news.add((T) new Gson().fromJson(object, type));
                            }
                            onSuccess(news);
                        } else if (json instanceof String) {
                            onSuccess((T) gson.fromJson(decryptedJson, type));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Signature, decryption and parsing failures are only logged, so the subclass sees
            // neither success nor error.
            DebugLog.logError(e.toString());
        }

    }

}
