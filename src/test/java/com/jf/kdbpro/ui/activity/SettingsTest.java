/*
 * Robolectric tests that drive the app from the Mine tab into settings, about and customer-service
 * flows against a stub backend, then check both what the user sees (toasts, dialogs, started
 * activities and services) and the backend's account fields. The helpers chain: settings() logs in
 * and opens the settings screen, open() taps a row and builds the screen it starts, and
 * dialogView() searches the latest dialog's views for a label to tap. Tests read the Account
 * object after the flow, so the backend's writes must land in that same object for the final
 * assertions to hold.
 */
package com.jf.kdbpro.ui.activity;

import static com.jf.kdbpro.AppDriver.tap;
import static com.jf.kdbpro.AppDriver.typePassword;
import static com.jf.kdbpro.AppDriver.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jf.kdbpro.AppDriver;
import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.AppConstants;
import com.jf.kdbpro.stub.backend.BackendServer;
import com.jf.kdbpro.ui.activity.bleawake.BleAwakeService;
import com.jf.kdbpro.ui.activity.financial_street.HtmlViewActivity;
import com.jf.kdbpro.ui.activity.mine.AboutAppActivity;
import com.jf.kdbpro.ui.activity.mine.ModifyMobileActivity;
import com.jf.kdbpro.ui.activity.mine.ModifyPasswordActivity;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** From Mine → 设置 / 关于 / 联系客服: change the password or the mobile, BLE wake-up, help, logout, update, call. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Builds an account through AppDriver with accessNode, isTerminal and isRegistered all set to
     * "1"; initialPasswordMustBeChangedFirst repeats these flags and adds isInitialPwd.
     */
    public static BackendServer.Account merchant() throws Exception {
        return AppDriver.newAccount("accessNode", "1", "isTerminal", "1", "isRegistered", "1");
    }

    /** Logs in, opens the Mine tab and taps 设置. */
    static Activity settings(BackendServer.Account account) throws Exception {
        Activity main = AppDriver.logInToMain(account);
        tap(main.findViewById(R.id.tab_mine));
        return open(main, main.findViewById(R.id.rlSetting), SettingActivity.class);
    }

    /** Taps the row and builds the screen of this class that it starts (the row's guard takes taps 800 ms of wall time apart). */
    static Activity open(Activity from, View row, Class<? extends Activity> screen) throws Exception {
        // Sleeping 850 ms, 50 ms beyond the row guard's 800 ms, lets back-to-back calls, such as
        // the three reopenings in passwordChecksOnScreenAndOnBackend, each register as a tap.
        Thread.sleep(850);
        tap(row);
        // The Intent that awaitStarted captures is built into a live activity so the caller can
        // find its views and tap them.
        return AppDriver.build(AppDriver.awaitStarted(from, screen));
    }

    static boolean toastIs(String text) throws Exception {
        // Until any toast is shown the latest text is null, and equals(null) is false, so this
        // polls until a toast with exactly this text appears or waitUntil gives up.
        return waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The view in the latest dialog showing this text. */
    static View dialogView(String text) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /**
     * Depth-first pre-order search that returns the first TextView whose text matches;
     * contentEquals compares characters, so styled text also matches, and null comes back when
     * nothing matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop before any
        // cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void fillPasswords(Activity modify, String old, String fresh, String again) throws Exception {
        typePassword(modify.findViewById(R.id.selfEditText_oldPwd), old);
        typePassword(modify.findViewById(R.id.selfEditText_newPwd), fresh);
        typePassword(modify.findViewById(R.id.selfEditText_againPwd), again);
        // Submit is tapped only after all three fields are typed, so one call makes one complete
        // attempt.
        tap(modify.findViewById(R.id.submit_button));
    }

    @Test
    public void changePasswordThenBackToLogin() throws Exception {
        BackendServer.Account account = merchant();
        Activity settings = settings(account);
        Activity modify = open(settings, settings.findViewById(R.id.rlChangePassword), ModifyPasswordActivity.class);
        fillPasswords(modify, AppDriver.PASSWORD, "newpass88", "newpass88");
        assertTrue(toastIs("修改成功，返回登录!"));
        AppDriver.awaitStarted(modify, LoginActivity.class);
        // The stub backend's Account now holds the new password, which shows the request reached
        // the backend and was not only checked on screen.
        assertEquals("newpass88", account.password);
    }

    @Test
    public void passwordChecksOnScreenAndOnBackend() throws Exception {
        BackendServer.Account account = merchant();
        account.password = "oldpass11";
        Activity settings = settings(account);
        Activity modify = open(settings, settings.findViewById(R.id.rlChangePassword), ModifyPasswordActivity.class);
        // "short1" has 6 characters, under the 8 that the toast demands, so this round fails on
        // the length check.
        fillPasswords(modify, "oldpass11", "short1", "short1");
        assertTrue(toastIs("新登录密码不能少于8位！"));
        modify = open(settings, settings.findViewById(R.id.rlChangePassword), ModifyPasswordActivity.class);
        // "oldpass11" has 9 characters and passes the length check, so this round is refused
        // because the new password equals the old one.
        fillPasswords(modify, "oldpass11", "oldpass11", "oldpass11");
        assertTrue(AppDriver.awaitDialog("新密码不能与原密码相同"));
        modify = open(settings, settings.findViewById(R.id.rlChangePassword), ModifyPasswordActivity.class);
        fillPasswords(modify, "wrongpass1", "newpass88", "newpass88");
        assertTrue(AppDriver.awaitDialog("原密码错误"));
        View submit = modify.findViewById(R.id.submit_button);
        // With the attempt above, taps 2 through 5 make five wrong old passwords in all; waiting
        // for submit to be enabled again keeps each tap from landing while a request is still
        // pending.
        for (int i = 2; i <= 5; i++) {
            assertTrue(waitUntil(submit::isEnabled));
            tap(submit);
        }
        assertTrue(AppDriver.awaitDialog("原密码错误次数太多,账号被冻结"));
        tap(dialogView("确定"));
        AppDriver.awaitStarted(modify, LoginActivity.class);
        // The freeze leaves the password as it was before the five failed attempts.
        assertEquals("oldpass11", account.password);
    }

    @Test
    public void initialPasswordMustBeChangedFirst() throws Exception {
        BackendServer.Account account = AppDriver.newAccount("accessNode", "1", "isTerminal", "1", "isRegistered", "1",
                "isInitialPwd", "1");
        Activity main = AppDriver.logInToMain(account);
        // With isInitialPwd set, login leads to ModifyPasswordActivity instead of staying on main,
        // and backing out of it goes to the login screen rather than back to main.
        Activity modify = AppDriver.build(AppDriver.awaitStarted(main, ModifyPasswordActivity.class));
        modify.onBackPressed();
        AppDriver.awaitStarted(modify, LoginActivity.class);
    }

    @Test
    public void changeMobileWithTheSmsCode() throws Exception {
        BackendServer.Account account = merchant();
        String oldMobile = account.mobile;
        Activity settings = settings(account);
        Activity modify = open(settings, settings.findViewById(R.id.rlChangeMobile), ModifyMobileActivity.class);
        String newMobile = AppDriver.freshMobile();
        typePassword(modify.findViewById(R.id.password_text), AppDriver.PASSWORD);
        ((EditText) modify.findViewById(R.id.new_mobile_number)).setText(newMobile);
        tap(modify.findViewById(R.id.send_code_button));
        assertTrue(toastIs("验证码已发送，请注意查收！"));
        EditText code = modify.findViewById(R.id.new_verify_code_text);
        // This always picks a code that differs from the one issued: if the backend sent "000000"
        // the test types "111111", otherwise "000000", so the rejection below is certain.
        code.setText("000000".equals(AppDriver.backend().lastVerifyCode(newMobile)) ? "111111" : "000000");
        tap(modify.findViewById(R.id.submit_button));
        assertTrue(AppDriver.awaitDialog("验证码错误"));
        code.setText(AppDriver.backend().lastVerifyCode(newMobile));
        tap(modify.findViewById(R.id.submit_button));
        assertTrue(toastIs("更换成功！"));
        AppDriver.awaitStarted(modify, LoginActivity.class);
        assertEquals(newMobile, account.mobile);
        // After the change the backend no longer finds an account under the old number.
        assertNull(AppDriver.backend().account(oldMobile));
    }

    @Test
    public void bleWakeUpSwitchStartsAndStopsTheService() throws Exception {
        Activity settings = settings(merchant());
        Application app = RuntimeEnvironment.getApplication();
        CheckBox ble = settings.findViewById(R.id.cbBle);
        // The switch starts checked, so the first tap turns it off and stops the service, and the
        // second turns it on again.
        assertTrue(ble.isChecked());
        tap(ble);
        assertEquals(BleAwakeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Clearing the started services here means the next assertion sees the start caused by the
        // second tap and not an earlier one.
        shadowOf(app).clearStartedServices();
        tap(ble);
        assertEquals(BleAwakeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void helpPageAndLogout() throws Exception {
        Activity settings = settings(merchant());
        Activity help = open(settings, settings.findViewById(R.id.rlproblem), HtmlViewActivity.class);
        assertEquals(AppConstants.HELP_CENTER_URL, help.getIntent().getStringExtra("url"));
        // the page is served (AppConstants may have fixed its base URL before this class loader's backend started: the page's name counts)
        String page = AppDriver.backend().baseUrl() + AppConstants.HELP_CENTER_URL.substring(AppConstants.HELP_CENTER_URL.lastIndexOf('/') + 1);
        assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
        help.finish();
        tap(settings.findViewById(R.id.logout));
        AppDriver.awaitStarted(settings, LoginActivity.class);
        // Logout starts the login screen and also finishes settings.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void callCustomerServiceFromMine() throws Exception {
        Activity main = AppDriver.logInToMain(merchant());
        tap(main.findViewById(R.id.tab_mine));
        tap(main.findViewById(R.id.rlConnectProxy));
        // The dialog shows the number the app is about to call.
        assertTrue(AppDriver.awaitDialog("4000000000"));
        tap(dialogView("呼叫"));
        // the app asks for the call permission first; the user allows all it asks
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CALL_PHONE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int[] holds only zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // Passing null waits for any started Intent, since the call intent targets no activity
        // class of the app.
        Intent call = AppDriver.awaitStarted(main, null);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void checkForUpdateThenDownloadAndInstallIt() throws Exception {
        BackendServer backend = AppDriver.backend();
        // Robolectric gives each test new storage while AppConstants' folders keep the first test's: the phone's
        // storage is put back where they point, and FileProvider reads its roots afresh.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.ROOT_DIR).getParent());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Activity main = AppDriver.logInToMain(merchant());
        tap(main.findViewById(R.id.tab_mine));
        Activity about = open(main, main.findViewById(R.id.rlAbout), AboutAppActivity.class);
        Activity agreement = open(about, about.findViewById(R.id.user_protocal_button), HtmlViewActivity.class);
        assertTrue(agreement.getIntent().getStringExtra("url").endsWith("/merchantServerAgreement.do"));
        agreement.finish();
        tap(about.findViewById(R.id.check_upgrade_button));
        // Before a release is published, the backend offers nothing newer, so the app reports that
        // it is up to date.
        assertTrue(toastIs("当前是最新版本"));
        byte[] apk = "PK new version".getBytes(StandardCharsets.UTF_8);
        backend.publishRelease("1.1", "修复已知问题", apk);
        try {
            tap(about.findViewById(R.id.check_upgrade_button));
            assertTrue(AppDriver.awaitDialog("检测到新版本:1.1"));
            assertTrue(AppDriver.awaitDialog("修复已知问题"));
            tap(dialogView("更新"));
            Intent install = AppDriver.awaitStarted(about, null);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The file name is built from the published version, "1.1" giving kdbpro_1.1.apk, and
            // its bytes must equal what the backend served.
            File file = new File(AppConstants.APK_DIR + "kdbpro_1.1.apk");
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        } finally {
            // Runs even when an assertion fails: publishing 1.0 with empty notes and no bytes
            // replaces the 1.1 release, so later update checks against this backend do not see it.
            backend.publishRelease("1.0", "", new byte[0]);
        }
    }
}
