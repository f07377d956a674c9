/*
 * Checks the two click guards under Robolectric. onThrottledClick from ViewClickThrottleKt wraps a
 * view's click handler and drops a repeat within the interval; ViewClickThrottle.setLastClickTime
 * moves the last accepted click back, so the test needs no real wait. ClickUtils.isFastClick keys
 * its repeat check on an int id.
 */
package com.jf.kdbpro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

/** Repeated taps within 800 ms are dropped, per view; checkable views always pass. */
@RunWith(RobolectricTestRunner.class)
public class ThrottleTest {

    @Test
    public void throttledClickRunsOncePerInterval() throws Exception {
        View view = new View(RuntimeEnvironment.getApplication());
        AtomicInteger runs = new AtomicInteger();
        // The handler is a Kotlin function type called from Java, so the lambda must return
        // Unit.INSTANCE.
        ViewClickThrottleKt.onThrottledClick(view, 800, v -> {
            runs.incrementAndGet();
            return Unit.INSTANCE;
        });
        view.performClick();
        view.performClick();
        // The second click comes well within 800 ms of the first, so only the first runs.
        assertEquals(1, runs.get());
        // the last accepted click lies more than 800 ms back
        ViewClickThrottle.setLastClickTime(view, System.currentTimeMillis() - 801);
        view.performClick();
        assertEquals(2, runs.get());

        CheckBox box = new CheckBox(RuntimeEnvironment.getApplication());
        AtomicInteger toggles = new AtomicInteger();
        ViewClickThrottleKt.onThrottledClick(box, 800, v -> {
            toggles.incrementAndGet();
            return Unit.INSTANCE;
        });
        // Both clicks on the CheckBox run, so a toggle is never swallowed by the throttle.
        box.performClick();
        box.performClick();
        assertEquals(2, toggles.get());
    }

    @Test
    public void fastClickIsARepeatOnTheSameViewOnly() {
        // The first call for an id is not fast and an immediate repeat is; a different id starts
        // its own check.
        assertFalse(ClickUtils.isFastClick(1));
        assertTrue(ClickUtils.isFastClick(1));
        assertFalse(ClickUtils.isFastClick(2));
        // Under Robolectric, SystemClock.sleep moves the clock forward 800 ms without really
        // waiting, after which id 2 is again not fast.
        SystemClock.sleep(800);
        assertFalse(ClickUtils.isFastClick(2));
    }
}
