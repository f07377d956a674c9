/*
 * Walks the registration and forgotten-password screens from the login screen against the backend,
 * reading SMS codes from the server instead of a phone; each test checks the refusal path first
 * and then confirms the server's stored account and the login screen's filled-in number.
 */
package com.jf.kdbpro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.jf.kdbpro.AppDriver;
import com.jf.kdbpro.R;
import com.jf.kdbpro.stub.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register and forgot password, both from the login screen and back to it with the number filled in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void registerWithTheSmsCodeThenLogInWithTheNewAccount() throws Exception {
        BackendServer backend = AppDriver.backend();
        String mobile = AppDriver.freshMobile();
        Activity login = AppDriver.start();
        AppDriver.tap(login.findViewById(R.id.registe));
        Activity registe = AppDriver.awaitNext(login);
        ((EditText) registe.findViewById(R.id.user_name)).setText(mobile);
        AppDriver.tap(registe.findViewById(R.id.btn_sms));
        assertTrue(AppDriver.waitUntil(() -> "验证码已发送，请注意查收！".equals(ShadowToast.getTextOfLatestToast())));
        AppDriver.typePassword(registe.findViewById(R.id.user_password), "pw2468");
        AppDriver.typePassword(registe.findViewById(R.id.user_password2), "pw2468");

        ((EditText) registe.findViewById(R.id.user_msgcode)).setText(backend.lastVerifyCode(mobile));
        AppDriver.tap(registe.findViewById(R.id.btn_reg));
        assertEquals("请阅读协议并勾选", ShadowToast.getTextOfLatestToast());
        assertNull(backend.account(mobile));

        AppDriver.tap(registe.findViewById(R.id.check_xuan));
        AppDriver.tap(registe.findViewById(R.id.btn_reg));
        Activity back = AppDriver.awaitNext(registe);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(mobile, ((EditText) back.findViewById(R.id.userAccount)).getText().toString());
        assertEquals("pw2468", backend.account(mobile).password);
        AppDriver.submitLogin(back, mobile, "pw2468");
        assertEquals(com.jf.kdbpro.ui.activity.auth.SelectMerTypeAct.class, AppDriver.awaitNext(back).getClass());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        BackendServer backend = AppDriver.backend();
        BackendServer.Account account = AppDriver.newAccount("accessNode", "0");
        Activity login = AppDriver.start();
        AppDriver.tap(login.findViewById(R.id.loginLoss));
        Activity loss = AppDriver.awaitNext(login);
        assertEquals(LossPassActivity.class, loss.getClass());
        ((EditText) loss.findViewById(R.id.loss_mobile)).setText(account.mobile);
        AppDriver.tap(loss.findViewById(R.id.loss_send_code));
        assertTrue(AppDriver.waitUntil(() -> backend.lastVerifyCode(account.mobile) != null));
        ((EditText) loss.findViewById(R.id.loss_code)).setText("000000".equals(backend.lastVerifyCode(account.mobile)) ? "111111" : "000000");
        ((EditText) loss.findViewById(R.id.loss_password)).setText("new579");
        AppDriver.tap(loss.findViewById(R.id.btn_reset));
        assertTrue(AppDriver.awaitDialog("验证码错误"));
        assertEquals(AppDriver.PASSWORD, account.password);

        ((EditText) loss.findViewById(R.id.loss_code)).setText(backend.lastVerifyCode(account.mobile));
        AppDriver.tap(loss.findViewById(R.id.btn_reset));
        assertTrue(AppDriver.waitUntil(loss::isFinishing));
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("new579", account.password);
        // Pausing and resuming the login screen runs its resume code, where the number is filled
        // in.
        AppDriver.controller(login).pause().resume();
        assertEquals(account.mobile, ((EditText) login.findViewById(R.id.userAccount)).getText().toString());
    }
}
