/*
 * Drives login end to end through AppDriver against the stub BackendServer, checking which screen
 * follows for accounts whose stored fields (accessNode, isTerminal, isRegistered) differ. Each
 * test makes its own account; some log in in one step, others start the screen and submit the form
 * themselves to watch dialogs, toasts and started activities. The last test drops the backend's
 * client keys after the screen has fetched one, so the login must get a key again before it
 * succeeds.
 */
package com.jf.kdbpro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jf.kdbpro.AppDriver;
import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.NorroVanApplication;
import com.jf.kdbpro.stub.backend.BackendServer;
import com.jf.kdbpro.ui.activity.auth.SelectMerTypeAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Log in with account and password, routed by the merchant's accessNode. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void aTerminalMerchantLogsInAndIsAskedForAGesture() throws Exception {
        // These fields send the login to the gesture lock screen, which receives the account's
        // mobile as its "name" extra.
        BackendServer.Account account = AppDriver.newAccount("accessNode", "1", "isTerminal", "1", "isRegistered", "1");
        Activity next = AppDriver.logIn(account);
        assertEquals(ActivityLockviewActivity.class, next.getClass());
        assertEquals(account.mobile, next.getIntent().getStringExtra("name"));
    }

    @Test
    public void aNewMerchantIsSentToChooseItsMerchantType() throws Exception {
        // With accessNode "0" the login goes to the merchant-type choice instead of the lock
        // screen.
        Activity next = AppDriver.logIn(AppDriver.newAccount("accessNode", "0"));
        assertEquals(SelectMerTypeAct.class, next.getClass());
    }

    @Test
    public void uncheckedAgreementAndWrongPasswordAreRefusedOnTheLoginScreen() throws Exception {
        BackendServer.Account account = AppDriver.newAccount("accessNode", "1", "isTerminal", "1", "isRegistered", "1");
        Activity login = AppDriver.start();
        AppDriver.submitLogin(login, account.mobile, "wrong1");
        assertTrue(AppDriver.awaitDialog("账号或密码错误"));
        // A null next started activity proves the refused login left the user on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        // After this tap the agreement box is unticked, as the toast below shows, so the login tap
        // is refused on the screen itself.
        AppDriver.tap(login.findViewById(R.id.checkXuan));
        AppDriver.tap(login.findViewById(R.id.btnLogin));
        assertEquals("请阅读协议并勾选", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLostClientKeyIsFetchedAgainAndTheLoginGoesThrough() throws Exception {
        BackendServer.Account account = AppDriver.newAccount("accessNode", "1", "isTerminal", "1", "isRegistered", "1");
        Activity login = AppDriver.start();
        // Waits until the app has stored a client key under "client_value", so the keys dropped
        // below are ones the app already holds.
        assertTrue(AppDriver.waitUntil(() -> !NorroVanApplication.dataStore.getString("client_value", "").isEmpty()));
        // the screen's version check has had its answer: one still on its way when the keys go would fetch a key of its
        // own, crossing the login's, and a reply sealed to the key that was replaced cannot be read
        assertTrue(AppDriver.waitUntil(() -> ReflectionHelpers.getField(login, "upgradeInfo") != null));
        // The submit that follows must notice the lost key, fetch a new one and still reach the
        // lock screen.
        AppDriver.backend().forgetClientKeys();
        AppDriver.submitLogin(login, account.mobile, account.password);
        assertEquals(ActivityLockviewActivity.class, AppDriver.awaitNext(login).getClass());
    }
}
