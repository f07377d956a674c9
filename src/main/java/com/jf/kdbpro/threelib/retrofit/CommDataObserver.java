/*
 * Subscribes to CommonData responses for screens, showing a loading indicator on BaseView contexts
 * from onStart until onComplete or onError. Success codes go through handleData, which verifies
 * the SM2 signature, decrypts the data and delivers T or a List of T to onSuccess. The two
 * session-expiry codes clear all activities and open LoginActivity, and other codes go to
 * onErrorOprate or a message dialog depending on haveErrorOprate. A subclass must give T as a
 * concrete class in its extends clause, as handleData recovers it by reflection.
 */
package com.jf.kdbpro.threelib.retrofit;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import io.reactivex.observers.DisposableObserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.AppManager;
import com.jf.kdbpro.common.base.NorroVanApplication;
import com.jf.kdbpro.common.bean.CommonData;
import com.jf.kdbpro.core.base.BaseView;
import com.jf.kdbpro.util.Config;
import com.jf.kdbpro.util.DebugLog;
import com.jf.kdbpro.util.DialogUtils;
import com.jf.kdbpro.util.EmptyLogger;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.util.ToastUtils;
import com.jf.kdbpro.threelib.retrofit.sm2.SMEncrypt;
import com.jf.kdbpro.ui.activity.LoginActivity;
import com.jf.kdbpro.ui.view.dialog.ActionDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class CommDataObserver<T> extends DisposableObserver<CommonData> {

    /**
     * Has effect only when context is a BaseView; it gates both showLoading and hideLoading.
     */
    private boolean showDialog = true;
    /**
     * When true, non-success codes other than the session-expiry ones go to onErrorOprate instead
     * of the default dialog.
     */
    private boolean haveErrorOprate = false;
    protected Context context;

    public CommDataObserver(Context context) {
        this.context = context;
    }

    public CommDataObserver(Context context, boolean showDialog) {
        this.context = context;
        this.showDialog = showDialog;
    }

    /**
     * Argument order is what separates this overload from the (Context, boolean showDialog)
     * constructor.
     */
    public CommDataObserver(boolean haveErrorOprate, Context context) {
        this.haveErrorOprate = haveErrorOprate;
        this.context = context;
    }

    public CommDataObserver(Context context, boolean showDialog, boolean haveErrorOprate) {
        this.context = context;
        this.showDialog = showDialog;
        this.haveErrorOprate = haveErrorOprate;
    }

    public void onSuccess(T t) {

    }

    public void onSuccess(List<T> t) {

    }

    @Override
    public void onComplete() {
        if (showDialog && context instanceof BaseView) {
            ((BaseView) context).hideLoading();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Loading is hidden here too, since RxJava ends a stream with either onComplete or
        // onError, never both.
        if (showDialog && context instanceof BaseView) {
            ((BaseView) context).hideLoading();
        }
        // Unresolved hosts get a fixed network-error toast; other errors show the exception
        // message, which may be null.
        if (e instanceof UnknownHostException) {
            ToastUtils.show(NorroVanApplication.getInstance(), "网络异常，请求超时");
        } else {
            ToastUtils.show(NorroVanApplication.getInstance(), e.getMessage());
        }

    }

    @Override
    protected void onStart() {
        // Runs at subscription, before any result arrives, so the indicator covers the whole call.
        super.onStart();
        if (showDialog && context instanceof BaseView) {
            ((BaseView) context).showLoading();
        }
    }

    /**
     * Called only when haveErrorOprate is true; it receives the full envelope so both code and
     * message are available.
     */
    public void onErrorOprate(CommonData commonData) {

    }

    protected void showMessage(CommonData commonResponse) {
        // A dialog needs a Context; without one, the message falls back to a toast on the
        // application context.
        if (context != null) {
            DialogUtils.showFullDialog(context, "提示", commonResponse.getMessage(), "确定",
                    ContextCompat.getColor(NorroVanApplication.getInstance(), R.color.color_blue), null, new ActionDialog.ActionClickListener() {
                        @Override
                        public void onClick() {

                        }
                    });
        } else {
            ToastUtils.show(NorroVanApplication.getInstance(), commonResponse.getMessage());
        }
    }

    @Override
    public void onNext(CommonData commonResponse) {
        if (commonResponse.getCode().equals(Config.successCode)) {
            handleData(commonResponse);
        } else if (commonResponse.getCode().equals("03000002")) {
            ToastUtils.show(NorroVanApplication.getInstance(), "登录信息已失效，请重新登录");
            Intent intent = new Intent(NorroVanApplication.getInstance(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppManager.getInstance().finishAllActivity();
            context.startActivity(intent);
        } else if (commonResponse.getCode().equals("03000077")) {
            ToastUtils.show(NorroVanApplication.getInstance(), "登录信息已失效,请重新登录");
            Intent intent = new Intent(NorroVanApplication.getInstance(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppManager.getInstance().finishAllActivity();
            context.startActivity(intent);
        } else {
            if (haveErrorOprate) {
                onErrorOprate(commonResponse);
            } else {
                showMessage(commonResponse);
            }

        }
    }

    private void handleData(CommonData commonResponse) {
        try {
            // Same verify-decrypt-parse path as BleCommDataObserver: a false check drops the
            // response silently, and empty data or empty plaintext gives the envelope itself cast
            // to T.
            boolean isOk = SMEncrypt.verifySign(commonResponse.getCode() + commonResponse.getMessage()
                    + commonResponse.getData(), commonResponse.getSign(), Config.serverSm2PublicKey());
            if (isOk) {
                if (StringUtils.isEmpty(commonResponse.getData())) {
                    onSuccess((T) commonResponse);
                } else {
                    String decryptedJson = SMEncrypt.SM2Dec(commonResponse.getData());
                    EmptyLogger.logError("Tovan", "解析后-" + decryptedJson);
                    if (StringUtils.isEmpty(decryptedJson)) {
                        onSuccess((T) commonResponse);
                    } else {
                        // The first JSON value picks the branch: objects and strings parse to one
                        // T, and arrays parse each element to T into a list.
                        Object json = new JSONTokener(decryptedJson).nextValue();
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
            // Any failure is only logged; because onNext still returns normally, onComplete runs
            // afterwards and hides the loading indicator.
            DebugLog.logError(e.toString());
        }

    }

}
