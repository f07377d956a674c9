/*
 * Opens DialogUtils dialogs on a BaseActivity under Robolectric and works their buttons through
 * the ids in the app's dialog layout, with ShadowDialog.getLatestDialog giving the dialog just
 * opened. The first test expects the right-hand action to run only from okButton, and cancel to
 * close the dialog. The second expects the one-button dialog to show its message and hide
 * cancelButton, with the ok action running before the dismiss listener.
 */
package com.jf.kdbpro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The confirm and message dialogs the screens and the network observer open. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    @Test
    public void rightClickRunsOnlyOnTheRightButton() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        DialogUtils.showDialogWithRightClick(activity, "温馨提示", "是否确认退出到登录页面？", "取消", "确定",
                () -> clicks.add("right"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel is expected to dismiss the dialog without calling the action.
        dialog.findViewById(R.id.cancelButton).performClick();
        assertTrue(clicks.isEmpty());
        assertFalse(dialog.isShowing());

        // A second dialog is opened because the first is already dismissed; getLatestDialog then
        // returns the new one.
        DialogUtils.showDialogWithRightClick(activity, "温馨提示", "是否确认退出到登录页面？", "取消", "确定",
                () -> clicks.add("right"));
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        assertEquals(1, clicks.size());
    }

    @Test
    public void messageDialogHasOneButtonAndReportsItsClosing() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        DialogUtils.showFullDialog(activity, "提示", "登录密码错误", "确定", 0xFF0000FF,
                d -> events.add("dismissed"), () -> events.add("ok"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录密码错误", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // The one-button form hides cancel with GONE, so it takes no space beside okButton.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancelButton).getVisibility());
        dialog.findViewById(R.id.okButton).performClick();
        // Android delivers a dialog's dismiss listener through a message on the main looper, not
        // inside the click. The looper is drained first, and the ok action, run directly, comes
        // before it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ok, dismissed]", events.toString());
    }
}
