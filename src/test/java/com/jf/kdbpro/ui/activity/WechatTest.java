/*
 * Covers WeChat login, bind and unbind, and a session that expires while a gesture is being set.
 * The WeChat app never runs: wechatSignIn builds the intent the WeChat SDK delivers to
 * WXEntryActivity, with an authorization code the backend stub issued for a unionid, then hands
 * the login screen the intent WXEntryActivity starts. The first test binds, signs in twice and
 * unbinds in settings; the second expires the session on the backend before the gesture is drawn.
 */
package com.jf.kdbpro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jf.kdbpro.AppDriver;
import com.jf.kdbpro.R;
import com.jf.kdbpro.stub.backend.BackendServer;
import com.jf.kdbpro.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** WeChat login, bind and unbind; and an expired session sent back to login. */
@RunWith(RobolectricTestRunner.class)
public class WechatTest {

    @Test
    public void aNewWechatUserBindsTheAccountOfThisPhoneLogsInAndUnbindsInSettings() throws Exception {
        BackendServer backend = AppDriver.backend();
        BackendServer.Account account = AppDriver.newAccount("accessNode", "1", "isTerminal", "1", "isRegistered", "1");
        // A password login first, so the bind screen below finds this account's mobile, prefilled
        // and locked.
        AppDriver.logIn(account);
        // Tying the unionid to the mobile gives each new account its own, not yet bound, WeChat
        // user.
        String unionId = "wxunion" + account.mobile;

        Activity login = loginScreen();
        wechatSignIn(login, unionId);
        Intent[] bindIntent = new Intent[1];
        // An unbound unionid makes the login screen start the bind screen; the intent is kept
        // because the bind result is returned by hand later.
        assertTrue(AppDriver.waitUntil(() -> (bindIntent[0] = shadowOf(login).getNextStartedActivity()) != null));
        Activity bind = AppDriver.build(bindIntent[0]);
        EditText phone = bind.findViewById(R.id.phone_nu_new);
        assertEquals(account.mobile, phone.getText().toString());
        assertFalse(phone.isEnabled());
        AppDriver.tap(bind.findViewById(R.id.btn_sms_new));
        assertTrue(AppDriver.waitUntil(() -> backend.lastVerifyCode(account.mobile) != null));
        ((EditText) bind.findViewById(R.id.authentication_num_new)).setText(backend.lastVerifyCode(account.mobile));
        AppDriver.tap(bind.findViewById(R.id.btn_new));
        assertTrue(AppDriver.waitUntil(bind::isFinishing));
        // The stub marks the binding with wechatAuthStatus 1 on the merchant.
        assertEquals(1, account.merchant.get("wechatAuthStatus").getAsInt());
        // The bind screen's result is passed to the login screen, which then finishes the login.
        shadowOf(login).receiveResult(bindIntent[0], Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        assertEquals(ActivityLockviewActivity.class, AppDriver.awaitNext(login).getClass());

        Activity next = loginScreen();
        // Signing in again with the same, now bound, unionid goes straight to the lock screen.
        wechatSignIn(next, unionId);
        assertEquals(ActivityLockviewActivity.class, AppDriver.awaitNext(next).getClass());

        Activity setting = AppDriver.build(new Intent(next, SettingActivity.class));
        View unbind = setting.findViewById(R.id.rlWxBind);
        assertTrue(unbind.isShown());
        AppDriver.tap(unbind);
        // Confirming the unbind dialog hides the row and sets wechatAuthStatus back to 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        assertTrue(AppDriver.waitUntil(() -> "解除成功".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(unbind.isShown());
        assertEquals(0, account.merchant.get("wechatAuthStatus").getAsInt());
    }

    @Test
    public void aGestureSetFromSettingsAfterTheSessionExpiredSendsTheUserBackToLogin() throws Exception {
        BackendServer.Account account = AppDriver.newAccount("accessNode", "1", "isTerminal", "1", "isRegistered", "1");
        Activity after = AppDriver.logIn(account);
        Activity setting = AppDriver.build(new Intent(after, SettingActivity.class));
        AppDriver.tap(setting.findViewById(R.id.rlFinger));
        Activity lock = AppDriver.awaitNext(setting);
        assertEquals(1, lock.getIntent().getIntExtra("actionType", 0));
        // The session expires after the lock screen opened, so the request sent once the gesture
        // is drawn meets an expired session.
        AppDriver.backend().expireSessions(account.mobile);
        // The same four dots are drawn twice; only after both does the test expect the login
        // screen with the expired-session toast.
        GestureTest.draw(lock, 1, 5, 9, 6);
        GestureTest.draw(lock, 1, 5, 9, 6);
        assertEquals(LoginActivity.class, AppDriver.awaitNext(lock).getClass());
        assertEquals("登录信息已失效,请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** The login screen a logged-out user is on. */
    private static Activity loginScreen() throws Exception {
        return AppDriver.build(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /**
     * Taps 微信登录; the WeChat app (outside) asks the user and answers the app's WXEntryActivity with an
     * authorization code, as its intent carries it; WXEntryActivity then opens the login screen with the unionid.
     */
    private static void wechatSignIn(Activity login, String unionId) throws Exception {
        AppDriver.tap(login.findViewById(R.id.wechat_tologin));
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        // The code comes from the backend stub, so the app's exchange of it resolves to this
        // unionId.
        resp.code = AppDriver.backend().wechatAuthorize(unionId);
        resp.state = "wechat_sdk_demo_test";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        // These extras present the intent as a message from the WeChat app's package, carrying the
        // command type of an auth response.
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdkVersion = 0x28000000;
        Intent intent = new Intent().setClassName(app, WXEntryActivity.class.getName()).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH);
        Activity entry = AppDriver.build(intent);
        Intent[] back = new Intent[1];
        assertTrue(AppDriver.waitUntil(() -> (back[0] = shadowOf(entry).getNextStartedActivity()) != null));
        assertNotNull(back[0].getStringExtra("unionid"));
        // The unionid intent is delivered to the login screen already open, through onNewIntent,
        // instead of building a new screen.
        AppDriver.controller(login).newIntent(back[0]);
    }
}
