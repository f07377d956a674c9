/*
 * Simulates the JPush service by broadcasting its intents to the app's own package, and fakes
 * ActivityManager's running-task list so the receivers see the app as running with a given top
 * screen, or as not running. The tests check which screen a tapped notification opens, when
 * nothing opens, what a received message rebroadcasts, what a received notification is stored as,
 * and how BringActivityToFrontReceiver reacts. Each broadcast is followed by idling the main
 * looper so the receivers have run before any assertion.
 */
package com.jf.kdbpro.threelib.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.jf.kdbpro.AppDriver;
import com.jf.kdbpro.ui.activity.LoginActivity;
import com.jf.kdbpro.ui.activity.MainActivity;
import com.jf.kdbpro.ui.activity.SettingsTest;
import com.jf.kdbpro.ui.activity.WelcomeActivity;
import com.jf.kdbpro.ui.activity.WithdrawRecordActivity;
import com.jf.kdbpro.ui.activity.homepage.ServiceFeeActivity;
import com.jf.kdbpro.ui.receiver.BringActivityToFrontReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/** The push service delivers a notification or message to the app's receivers, running or not. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** What the push service does: a broadcast to the app's receivers with its action and extras. */
    private void push(String action, String extraName, String extra, String alert) {
        // The category is the package name and the package is set, so only this app's receivers
        // get the intent; a null alert leaves EXTRA_ALERT out.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(extraName, extra);
        if (alert != null) {
            intent.putExtra(JPushInterface.EXTRA_ALERT, alert);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The extras JSON carries pushMsgType, which picks the screen to open.
     */
    private void tapNotification(String pushMsgType) {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA,
                "{\"pushMsgType\":\"" + pushMsgType + "\"}", "您有一笔新的提现记录");
    }

    /** The system's view of the app's task: its top screen. */
    private void topScreen(Class<? extends Activity> screen) {
        // One task whose top and base are the given screen, so the app is seen as running with
        // that screen in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen);
        task.baseActivity = task.topActivity;
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    /**
     * With main on top, type 20 opens the withdraw records; type 99 opens nothing; and when
     * ServiceFeeActivity is already on top, type 22 starts nothing again.
     */
    @Test
    public void tappedWhileLoggedInOpensItsScreen() throws Exception {
        Activity main = AppDriver.logInToMain(SettingsTest.merchant());
        topScreen(MainActivity.class);
        tapNotification("20");
        AppDriver.awaitStarted(main, WithdrawRecordActivity.class);
        tapNotification("99");
        assertNull(shadowOf(app).getNextStartedActivity());
        topScreen(ServiceFeeActivity.class);
        tapNotification("22");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * No tasks are set, so the app counts as not running: the tap starts WelcomeActivity, which
     * leads to login, and after login and skipping the gesture, main goes on to
     * ServiceFeeActivity, so the pushed type outlives the login.
     */
    @Test
    public void tappedWhileTheAppIsNotRunningStartsItThenTheScreen() throws Exception {
        tapNotification("22");
        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        Activity login = AppDriver.startFrom(welcome);
        assertEquals(LoginActivity.class, login.getClass());
        AppDriver.submitLogin(login, AppDriver.newAccount("accessNode", "1", "isTerminal", "1", "isRegistered", "1").mobile,
                AppDriver.PASSWORD);
        Activity main = AppDriver.skipGesture(AppDriver.awaitNext(login));
        AppDriver.awaitStarted(main, ServiceFeeActivity.class);
    }

    /**
     * A message of type 02 is rebroadcast as DATA_REFRESH with the raw text in "msg"; of the two
     * notifications only the one with an alert is stored, giving exactly one row.
     */
    @Test
    public void messagesAndNotificationsReceived() throws Exception {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE,
                "{\"pushMsgType\":\"02\",\"orderNo\":\"A1\"}", null);
        Intent refresh = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "DATA_REFRESH".equals(i.getAction())).findFirst().orElse(null);
        assertTrue(refresh.getStringExtra("msg").contains("A1"));
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"pushMsgType\":\"20\"}", "提现成功");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"pushMsgType\":\"22\"}", null);
        // Mode 0 is MODE_PRIVATE; the database and table are the ones the receiver writes.
        try (Cursor c = app.openOrCreateDatabase("notifications.db", 0, null)
                .rawQuery("SELECT msg_content, push_msg_type FROM notification", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("提现成功", c.getString(0));
            assertEquals("20", c.getString(1));
        }
    }

    /**
     * With a running task the receiver only broadcasts DATA_REFRESH; with an empty task list it
     * starts WelcomeActivity.
     */
    @Test
    public void bringToFrontRefreshesARunningAppOrStartsIt() throws Exception {
        Activity main = AppDriver.logInToMain(SettingsTest.merchant());
        topScreen(MainActivity.class);
        app.sendBroadcast(new Intent(app, BringActivityToFrontReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "DATA_REFRESH".equals(i.getAction())));
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());
        app.sendBroadcast(new Intent(app, BringActivityToFrontReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.awaitStarted(main, WelcomeActivity.class);
    }
}
