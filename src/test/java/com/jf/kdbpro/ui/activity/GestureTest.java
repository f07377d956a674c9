/*
 * Tests the gesture-password lock screen by drawing patterns on its pattern view with synthetic
 * touches. The flows cover setting a gesture after the first login, a later start that goes
 * straight to the main screen, the wrong-pattern count, the lock-out after five misses, and the
 * forgot link back to login. accountWithGesture builds the shared starting state of an account
 * with 3-5-7-8 set; draw and error are the only ways the tests touch or read the lock screen.
 */
package com.jf.kdbpro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jf.kdbpro.AppDriver;
import com.jf.kdbpro.R;
import com.jf.kdbpro.stub.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Gesture password: set after the first login, then a start with the stored session; log in with it, wrong count, lock-out, forgot. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    @Test
    public void aGestureSetAfterTheFirstLoginLetsTheNextStartGoStraightToTheMainScreen() throws Exception {
        Activity lock = AppDriver.logIn(AppDriver.newAccount("accessNode", "1", "isTerminal", "1", "isRegistered", "1"));
        draw(lock, 1, 2, 3);
        assertEquals(lock.getString(R.string.app_lock_error_short), error(lock));
        draw(lock, 1, 2, 5, 9);
        assertEquals(lock.getString(R.string.lock_prompt_confirm), error(lock));
        draw(lock, 1, 2, 5, 8);
        assertEquals(lock.getString(R.string.lock_reset_error), error(lock));
        draw(lock, 1, 2, 5, 9);
        draw(lock, 1, 2, 5, 9);
        assertEquals(MainActivity.class, AppDriver.awaitNext(lock).getClass());
        assertTrue(ShadowToast.showedToast("设置成功"));

        Activity agreement = AppDriver.start();
        assertEquals(UserAgreementActivity.class, agreement.getClass());
        assertFalse(agreement.findViewById(R.id.square_bt).isEnabled());
        AppDriver.tap(agreement.findViewById(R.id.remeber_bt));
        AppDriver.tap(agreement.findViewById(R.id.square_bt));
        assertEquals(MainActivity.class, AppDriver.awaitNext(agreement).getClass());
    }

    @Test
    public void gestureLoginCountsWrongPatternsLocksOutAndForgetLeadsToLogin() throws Exception {
        BackendServer.Account account = accountWithGesture();

        Activity login = AppDriver.build(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        AppDriver.tap(login.findViewById(R.id.lock_tologin));
        Activity lock = AppDriver.awaitNext(login);
        draw(lock, 1, 2, 3, 6);
        assertTrue(AppDriver.waitUntil(() -> "密码错误，还可以输入4次".equals(error(lock))));
        draw(lock, 3, 5, 7, 8);
        assertEquals(MainActivity.class, AppDriver.awaitNext(lock).getClass());

        Activity again = AppDriver.build(new Intent(login, ActivityLockviewActivity.class).putExtra("actionType", 2).putExtra("name", account.mobile));
        for (int left = 4; left >= 0; left--) {
            drawWrong(again, left);
        }
        draw(again, 3, 5, 7, 8);
        assertEquals("请切换为账号密码登录", ShadowToast.getTextOfLatestToast());
        AppDriver.tap(again.findViewById(R.id.tv_forgetPass));
        assertEquals(LoginActivity.class, AppDriver.awaitNext(again).getClass());
    }

    @Test
    public void wrongPatternsKeepCountingWhenTheLockScreenIsOpenedAgain() throws Exception {
        accountWithGesture();
        Activity login = AppDriver.build(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        AppDriver.tap(login.findViewById(R.id.lock_tologin));
        Activity first = AppDriver.awaitNext(login);
        drawWrong(first, 4);
        drawWrong(first, 3);
        first.finish();
        Thread.sleep(900); // the login screen lets one tap through per 800 ms
        AppDriver.tap(login.findViewById(R.id.lock_tologin));
        drawWrong(AppDriver.awaitNext(login), 2);
    }

    /** A fresh account logged in, whose gesture 3-5-7-8 is then set on this phone. */
    private static BackendServer.Account accountWithGesture() throws Exception {
        // Drawing twice sets the gesture; awaitNext waits for the screen that follows.
        BackendServer.Account account = AppDriver.newAccount("accessNode", "1", "isTerminal", "1", "isRegistered", "1");
        Activity set = AppDriver.logIn(account);
        draw(set, 3, 5, 7, 8);
        draw(set, 3, 5, 7, 8);
        AppDriver.awaitNext(set);
        return account;
    }

    /** A wrong pattern: the screen says how many tries are left. */
    private static void drawWrong(Activity lock, int left) throws Exception {
        String expected = "密码错误，还可以输入" + left + "次";
        // 9-8-7-4 never matches the set pattern 3-5-7-8.
        draw(lock, 9, 8, 7, 4);
        assertTrue(AppDriver.waitUntil(() -> expected.equals(error(lock))));
    }

    private static String error(Activity lock) {
        TextView error = lock.findViewById(R.id.tv_error);
        // Hidden text counts as empty, so a stale message is not taken as current.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : "";
    }

    /** A finger down on the first cell, through the others, up on the last. */
    static void draw(Activity lock, int... cells) {
        // Cells 1–9 run row by row over a centred square grid whose cell is a third of the shorter
        // side. For a 300×400 pad the cell is 100, the margins are 0 and 50, and cell 5 (column 1,
        // row 1) lands at (150, 200). The loop runs one step past the last cell, repeating it as
        // ACTION_UP; the final idle lets the view's handlers run.
        View pad = lock.findViewById(R.id.lockPatternView);
        float size = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            float x = (pad.getWidth() - 3 * size) / 2 + ((cell - 1) % 3 + 0.5f) * size;
            float y = (pad.getHeight() - 3 * size) / 2 + ((cell - 1) / 3 + 0.5f) * size;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
