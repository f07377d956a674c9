/*
 * Checks two pieces of shared app state under Robolectric. The first is the DataStore reached
 * through NorroVanApplication: values are written to it and then read back by a second DataStore
 * built on the same application. The second is the AppManager stack, which each BaseActivity joins
 * on setup and leaves when it is destroyed or when finishAllActivity runs. The second test also
 * expects a request queued on a screen to be disposed when that screen is destroyed.
 */
package com.jf.kdbpro.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/** The app's store of values and objects, and the stack of open screens. */
@RunWith(RobolectricTestRunner.class)
public class CoreBaseTest {

    @Test
    public void dataStoreKeepsEachKindAndNullRemoves() {
        // Writes go through the shared store, and the fresh DataStore read below is expected to
        // see them, so each put must have reached the backing storage by the time it returns.
        DataStore store = NorroVanApplication.getDataStore();
        store.put("is_login", true);
        store.put("lock_count13800000000", 3);
        store.put("client_time", 1700000000000L);
        store.put("user_names", "ABCD");
        ArrayList<String> info = new ArrayList<>();
        info.add("session-1");
        store.put("sessionid", info);

        // what a new start of the app reads back
        DataStore reread = new DataStore(NorroVanApplication.getInstance());
        assertTrue(reread.getBoolean("is_login", false));
        assertEquals(3, reread.getInt("lock_count13800000000"));
        assertEquals(1700000000000L, reread.getLong("client_time"));
        assertEquals("ABCD", reread.getString("user_names", ""));
        assertEquals(info, reread.getObject("sessionid"));

        // a value of another kind replaces the old one under the same key
        store.put("sessionid", "x");
        // A key holds one value whatever its kind, so after a String is put over the list, the
        // object reader finds nothing and gives null.
        assertNull(store.getObject("sessionid"));
        assertEquals("x", store.getString("sessionid", ""));

        // Putting null is expected to clear the key, so the boolean reader falls back to its
        // default, false.
        store.put("is_login", null);
        assertFalse(store.getBoolean("is_login", false));
        store.remove("client_time");
        // The single-argument getLong has no default to fall back on, so a removed key is expected
        // to read as 0.
        assertEquals(0L, store.getLong("client_time"));

        // an object that cannot be serialized is not stored
        ArrayList<Object> unstorable = new ArrayList<>();
        // Bitmap is not Serializable, so the list holding it cannot be written. put is expected to
        // drop it without throwing, which leaves nothing under the key.
        unstorable.add(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        store.put("MerchantInfoABC", unstorable);
        assertNull(store.getObject("MerchantInfoABC"));
    }

    @Test
    public void screensJoinTheStackAndTheirRequestsEndWithThem() {
        AppManager manager = AppManager.getInstance();
        // Clears screens left on the stack by earlier tests so the counts below start from zero.
        manager.finishAllActivity();
        ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
        ActivityController<BaseActivity> second = Robolectric.buildActivity(BaseActivity.class).setup();
        // setup drives each screen through create, start and resume, and each BaseActivity is
        // expected to join the stack during that, giving 2.
        assertEquals(2, manager.getActivityCount());

        // Disposables.empty() starts undisposed, so the true result asserted after teardown can
        // only come from the screen disposing it.
        Disposable request = Disposables.empty();
        second.get().enqueueRequest(request);
        // A loading indicator is open when the screen is torn down, so destroy runs with it
        // showing.
        second.get().showLoading();
        // Only the second screen is destroyed; the first stays on the stack, which leaves a count
        // of 1.
        second.pause().stop().destroy();
        assertTrue(request.isDisposed());
        assertEquals(1, manager.getActivityCount());

        // finishAllActivity is expected to call finish on the remaining screen and empty the stack
        // at once, without the test driving that screen's destroy.
        manager.finishAllActivity();
        assertTrue(first.get().isFinishing());
        assertEquals(0, manager.getActivityCount());
    }
}
