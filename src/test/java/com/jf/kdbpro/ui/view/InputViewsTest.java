/*
 * Drives three custom input views by hand under Robolectric: Lock9View through raw touch events on
 * a 300 by 300 layout, ContentAndSpaceEditText through setText and its card-number check, and the
 * DefineKeyboard popup by clicking its keys by label. The touch and press helpers feed in what a
 * user would do, and each test then reads back what the view reports or holds.
 */
package com.jf.kdbpro.ui.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jf.kdbpro.ui.view.DefineKeyboard.KeyboardPopup;
import com.jf.kdbpro.ui.view.DefineKeyboard.SelfEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The rules the gesture-lock and card-number jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class InputViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are 0, with no meta state. The event is recycled right after
        // dispatch because the view handles it synchronously.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void lock9ViewReportsTheCellsTouchedOnceEachInOrder() {
        Lock9View view = new Lock9View(context);
        // Measured and laid out as an exact 300 px square, so each of the nine cells is 100 px and
        // the coordinates below land on known cells.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        List<int[]> finished = new ArrayList<>();
        view.setGestureCallback(new Lock9View.GestureCallback() {
            @Override
            public void onGestureChanged(@NonNull int[] pattern) {
            }

            @Override
            public boolean onGestureFinished(@NonNull int[] pattern) {
                finished.add(pattern);
                return false;
            }
        });
        // cells are 100 px: 1 (50,50), 2 (150,50), 5 (150,150), 9 (250,250); the gap between
        // dots and the return to cell 1 add nothing
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_MOVE, 100, 50);
        touch(view, MotionEvent.ACTION_MOVE, 150, 50);
        touch(view, MotionEvent.ACTION_MOVE, 150, 150);
        touch(view, MotionEvent.ACTION_MOVE, 250, 250);
        touch(view, MotionEvent.ACTION_MOVE, 50, 50);
        touch(view, MotionEvent.ACTION_UP, 50, 50);
        // Only ACTION_UP ends the gesture, so the finished callback fires once however many moves
        // came before.
        assertEquals(1, finished.size());
        // Cells are numbered 1 to 9 row by row, so (150,150) in the middle is 5 and (250,250) in
        // the bottom right is 9.
        assertArrayEquals(new int[]{1, 2, 5, 9}, finished.get(0));
    }

    @Test
    public void cardNumberIsGroupedByFourAndCheckedForLength() {
        ContentAndSpaceEditText field = new ContentAndSpaceEditText(context);
        // The dash and the space are dropped, and the 19 digits are regrouped in fours, leaving 3
        // in the last group.
        field.setText("6222-0202 00112233445");
        assertEquals("6222 0202 0011 2233 445", field.getText().toString());
        // 19 digits pass the length check, so no toast is expected here.
        assertTrue(field.checkCardNo());

        field.setText("62220202");
        // 8 digits make exactly two groups, with no trailing space after the second.
        assertEquals("6222 0202", field.getText().toString());
        // 8 digits are too few, so the check fails and shows the wrong-number toast.
        assertFalse(field.checkCardNo());
        assertEquals("请输入正确的银行卡号！", ShadowToast.getTextOfLatestToast());

        field.setText("");
        // Empty text fails with a different toast from a short number, so the check tells missing
        // input apart from wrong input.
        assertFalse(field.checkCardNo());
        assertEquals("请输入银行卡号！", ShadowToast.getTextOfLatestToast());
    }

    private static void press(ViewGroup keys, String label) {
        // Walks the key layout depth first and clicks every leaf whose text equals the label.
        // Every leaf must be a TextView, since each one is cast before its text is read.
        for (int i = 0; i < keys.getChildCount(); i++) {
            View key = keys.getChildAt(i);
            if (key instanceof ViewGroup) {
                press((ViewGroup) key, label);
            } else if (((TextView) key).getText().toString().equals(label)) {
                key.performClick();
            }
        }
    }

    @Test
    public void keypadKeepsTheEncryptedEntriesInStepWithTheCursor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelfEditText field = new SelfEditText(activity);
        activity.setContentView(field);
        KeyboardPopup keyboard = new KeyboardPopup(activity, null, field);
        // Shown first, so that getContentView below gives the key layout of the open popup.
        keyboard.show();
        ViewGroup keys = (ViewGroup) keyboard.getContentView();
        // ⇧ switches case so that B is typed upper case; the shift press adds no character, so
        // five presses make four entries.
        for (String key : new String[]{"1", "a", "⇧", "B", "2"}) press(keys, key);
        // The field shows one mask character per entry, while getPasses keeps the real entries, so
        // the two must stay the same length.
        assertEquals("****", field.getText().toString());
        assertEquals("1aB2", field.getPasses());

        // With the cursor after the second entry, delete removes a and 7 goes in its place. That
        // gives 17B2, and the mask stays four characters long.
        field.setSelection(2);
        press(keys, "⌫");
        press(keys, "7");
        assertEquals("17B2", field.getPasses());
        assertEquals("****", field.getText().toString());
        // The done key is expected to close the popup.
        press(keys, "完成");
        assertFalse(keyboard.isShowing());
    }
}
