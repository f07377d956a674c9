/*
 * Sends the merchant's token and profile requests and turns each server reply into a
 * ResultCallback outcome. Each request gets its own Reply observer, and the Disposable is handed
 * to the calling activity only when it is a BaseActivity. Reply checks the reply code against
 * Config.successCode and maps the payload with GsonUtil into the requested class. It stores a
 * fetched MerchantInformation in the shared Config field before reporting success.
 */
package com.jf.kdbpro.util;

import android.app.Activity;

import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.bean.CommonData;
import com.jf.kdbpro.common.bean.MerchantInformation;
import com.jf.kdbpro.common.bean.Token;
import com.jf.kdbpro.core.callback.ResultCallback;
import com.jf.kdbpro.threelib.retrofit.NetWorks;
import com.jf.kdbpro.threelib.retrofit.rsa.GsonUtil;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

/**
 * 商户信息与业务 token：成功时 onSuccess(MerchantInformation / Token)，
 * 后台拒绝时 onFailure(false, message)，网络错误时 onFailure(true, message)。
 */
public class MerchantManager {

    /**
     * Created lazily; getInstance is synchronized so only one instance is made.
     */
    private static MerchantManager instance;

    public static synchronized MerchantManager getInstance() {
        if (instance == null) {
            instance = new MerchantManager();
        }
        return instance;
    }

    /** GetToken {tokenType} ⇒ Token */
    public void fetchToken(Activity activity, String tokenType, ResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("tokenType", tokenType);
        enqueue(activity, NetWorks.GetToken(map, new Reply(Token.class, callback)));
    }

    /** Information ⇒ MerchantInformation, kept in Config.merchantInformation */
    public void loadMerchantInfo(Activity activity, ResultCallback callback) {
        enqueue(activity, NetWorks.Information(null, new Reply(MerchantInformation.class, callback)));
    }

    private static void enqueue(Activity activity, Disposable request) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).enqueueRequest(request);
        }
    }

    private static class Reply extends DisposableObserver<CommonData> {
        private final Class<?> type;
        private final ResultCallback callback;

        Reply(Class<?> type, ResultCallback callback) {
            this.type = type;
            this.callback = callback;
        }

        @Override
        public void onNext(CommonData data) {
            // The constant is compared first, so a null reply code counts as a refusal instead of
            // throwing.
            if (!Config.successCode.equals(data.getCode())) {
                callback.onFailure(false, data.getMessage());
                return;
            }
            Object result = GsonUtil.gsonToObject(data, type);
            if (result == null) {
                callback.onFailure(false, "数据校验失败");
                return;
            }
            // Only the profile reply updates the shared Config copy, and it does so before the
            // callback, so the callback can already read it.
            if (result instanceof MerchantInformation) {
                Config.merchantInformation = (MerchantInformation) result;
            }
            callback.onSuccess(result);
        }

        @Override
        public void onError(Throwable e) {
            callback.onFailure(true, e.getMessage());
        }

        /**
         * Nothing happens here; every outcome is reported from onNext or onError.
         */
        @Override
        public void onComplete() {
        }
    }
}
