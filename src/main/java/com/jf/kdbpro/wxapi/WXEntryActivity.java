/*
 * Receives WeChat SDK callbacks and turns a successful authorization into a login. The
 * authorization response's code is exchanged for tokens over HTTP. A handler then chains further
 * requests, tagged 1 to 4: it checks the token, refreshes it if it has expired, and fetches the
 * user info. Finally it starts LoginActivity with the unionid. The four token fields are written
 * by steps 1 and 3 and read by the later steps. Each request's what code selects the handleMessage
 * case that processes its result.
 */
package com.jf.kdbpro.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.jf.kdbpro.HttpUtils;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.util.ToastUtils;
import com.jf.kdbpro.ui.activity.LoginActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    private WxResultHandler handler;

    /**
     * Shared token state for the request chain; each value starts empty and is filled by case 1 or
     * case 3.
     */
    String openId = "";
    String accessToken = "";
    String refreshToken = "";
    String scope = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before handleIntent, because the SDK dispatches onReq and onResp through this
        // instance.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        handler = new WxResultHandler(this);
        // Exceptions thrown while handling the launch intent are only printed, so a bad intent
        // still lets the activity open and stay.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent matches the one being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq baseReq) {
        // Both branches only break, so every incoming request simply closes the activity.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                break;
            default:
                break;
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Only authorization responses start the login chain; any other response type just
        // finishes.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            String code = ((SendAuth.Resp) baseResp).code;

            String codeRequest =
                    String.format(
                            "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                            "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code);

            // The what code 1 routes the token-exchange result to case 1 of WxResultHandler.
            HttpUtils.request(handler, codeRequest, 1);
        }

        // Runs right after the request starts, without waiting; the rest of the chain continues on
        // the handler.
        finish();
    }

    /**
     * Created in onCreate, so it is bound to the main looper; posted toasts therefore run on the
     * UI thread.
     */
    private class WxResultHandler extends Handler {
        private final WeakReference<WXEntryActivity> activityRef;

        public WxResultHandler(WXEntryActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        @SuppressLint("LongLogTag")
        @Override
        public void handleMessage(Message msg) {
            int actionType = msg.what;

            Bundle bundle = msg.getData();
            JSONObject json;
            final String LOG_TAG = "MicroMsg.WXEntryActivity";
            switch (actionType) {
                // Token exchange result. A non-empty errmsg is treated as failure; otherwise the
                // tokens are stored and then checked with request 2.
                case 1:
                    try {
                        json = new JSONObject(bundle.getString("result"));
                        final String errorMsg = json.optString("errmsg");
                        if (!StringUtils.isEmpty(errorMsg)) {
                            Log.e(LOG_TAG, errorMsg);
                            this.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(WXEntryActivity.this, errorMsg);
                                }
                            });
                        } else {
                            // optString returns an empty string for a missing key, so absent
                            // fields leave empty values instead of throwing.
                            openId = json.optString("openid");
                            accessToken = json.optString("access_token");
                            refreshToken = json.optString("refresh_token");
                            scope = json.optString("scope");
                            Log.i(LOG_TAG, "openId=" + openId + "scope=" + scope);

                            if (accessToken == null || openId == null) {
                                break;
                            } else {
                                String checkAccessTokenUrl = String.format("https://api.weixin.qq.com/sns/auth?access_token=%s&openid=%s", accessToken, openId);
                                HttpUtils.request(this, checkAccessTokenUrl, 2);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(LOG_TAG, e.getMessage());
                    }
                    break;
                // Token check. An errcode of 0 means the token is still valid and goes straight to
                // user info (4); any other code asks for a refresh (3). A missing errcode throws
                // and ends the chain.
                case 2:
                    try {
                        json = new JSONObject(bundle.getString("result"));
                        int errorCode = json.getInt("errcode");
                        if (errorCode == 0) {//token 未过期
                            String reqUserInfoUrl = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", accessToken, openId);
                            HttpUtils.request(this, reqUserInfoUrl, 4);
                        } else {
                            String refreshTokenUrl = String.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s", "YOUR_WECHAT_APP_ID", refreshToken);
                            HttpUtils.request(this, refreshTokenUrl, 3);
                        }
                    } catch (JSONException e) {
                        Log.e(LOG_TAG, e.getMessage());
                    }
                    break;
                // Refresh result. getString throws on any missing field, so a partial response
                // ends the chain before user info is requested.
                case 3:
                    try {
                        json = new JSONObject(bundle.getString("result"));
                        openId = json.getString("openid");
                        accessToken = json.getString("access_token");
                        refreshToken = json.getString("refresh_token");
                        scope = json.getString("scope");
                        String userInfoUrl = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", accessToken, openId);
                        HttpUtils.request(this, userInfoUrl, 4);
                    } catch (JSONException e) {
                        Log.e(LOG_TAG, e.getMessage());
                    }
                    break;
                // User-info result. On success, the unionid is handed to LoginActivity through the
                // "unionid" extra; on failure, errmsg is shown as a toast.
                case 4:
                    try {
                        json = new JSONObject(bundle.getString("result"));

                        final String errorMsgResult = json.optString("errmsg");
                        if (!StringUtils.isEmpty(errorMsgResult)) {
                            Log.e(LOG_TAG, errorMsgResult);
                            this.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(WXEntryActivity.this, errorMsgResult);
                                }
                            });
                        } else {

                            String unionID = json.optString("unionid");
                            Log.i("qwee","unionid="+ unionID);
                            Intent intent = new Intent(activityRef.get(), LoginActivity.class);
                            intent.putExtra("unionid", unionID);
                            activityRef.get().startActivity(intent);
                        }
                    } catch (JSONException e) {
                        Log.e(LOG_TAG, e.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
