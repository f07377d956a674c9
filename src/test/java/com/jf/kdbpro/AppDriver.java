/*
 * Runs the app under Robolectric the way a user would. It starts WelcomeActivity from a launcher
 * intent, follows each started intent by building the activity it names, and types and taps on
 * real views. Before each start it empties the static state Robolectric carries between tests,
 * gives the app its own device id, and waits for the client key. Replies from the shared backend
 * arrive on the main looper, so every wait runs that looper in a loop with short sleeps. Built
 * controllers are kept for later lifecycle calls. The camera helpers write QR pictures where the
 * app expects photos and read back the codes it draws.
 */
package com.jf.kdbpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jf.kdbpro.common.base.AppConstants;
import com.jf.kdbpro.common.base.NorroVanApplication;
import com.jf.kdbpro.stub.backend.BackendServer;
import com.jf.kdbpro.stub.backend.SharedBackend;
import com.jf.kdbpro.ui.activity.WelcomeActivity;
import com.jf.kdbpro.util.ClickUtils;
import com.jf.kdbpro.util.Config;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared test driver: starts the app from its launcher as a user would and logs a fresh account
 * in through the login screen. The tests start from what it returns.
 */
public final class AppDriver {
    /**
     * This test's phone. Each test is a phone of its own: the backend keeps one client key per device, and a key
     * fetch an earlier test left in flight would otherwise replace this test's key (its requests then fail the signature check).
     */
    public static String DEVICE_ID = "5a17e5f0c0ffee01";
    private static Application lastApp;
    public static final String PASSWORD = "abc123";
    /**
     * The counter starts at nanoTime mod 1000 times 10000. For example, 437 gives 4370000, so the
     * first fresh mobile is 13904370001. The same counter also feeds the device ids.
     */
    private static final AtomicInteger serial = new AtomicInteger((int) Math.floorMod(System.nanoTime(), 1000L) * 10000);

    /**
     * Weak keys let finished activities be collected instead of being held by this map for the
     * whole run.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new WeakHashMap<>();

    private AppDriver() {
    }

    public static BackendServer backend() throws Exception {
        return SharedBackend.get();
    }

    /** A mobile number no account has yet. */
    public static String freshMobile() {
        // Eight zero-padded digits after 139 make an 11-digit number. This holds while the counter
        // stays below 100000000.
        return String.format("139%08d", serial.incrementAndGet());
    }

    /**
     * Robolectric keeps the app's static fields from one test to the next while each test's app and clock
     * start anew; a real start of the app begins with them empty, so they are emptied here.
     */
    private static void freshProcess() throws Exception {
        Config.clientPrivateKey = null;
        Config.userBaseInfo = null;
        Config.merchantInformation = null;
        Config.loginAccount = null;
        Config.isLogin = false;
        // The two fields are private, so they are reset by reflection. lastViewId gets an int 0
        // and lastClickTime a long 0, so no click from an earlier test can count against this
        // test's first tap.
        for (String field : new String[]{"lastViewId", "lastClickTime"}) {
            Field f = ClickUtils.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, field.equals("lastViewId") ? (Object) 0 : (Object) 0L);
        }
    }

    /** Makes an account on the backend (password PASSWORD) with these merchant fields: "accessNode", "1", "isTerminal", "1", ... */
    public static BackendServer.Account newAccount(String... merchantFields) throws Exception {
        BackendServer.Account account = backend().createAccount(freshMobile(), PASSWORD);
        // Fields are read as name and value pairs. An odd last name with no value after it is
        // ignored.
        for (int i = 0; i + 1 < merchantFields.length; i += 2) {
            account.merchant.addProperty(merchantFields[i], merchantFields[i + 1]);
        }
        return account;
    }

    /** From the launcher (accepting the privacy dialog on a first start) to the screen it opens, set up. */
    public static Activity start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
        return startFrom(launch);
    }

    /** WelcomeActivity started by this intent (the launcher's, or one a tapped push notification sends) to the screen it opens. */
    public static Activity startFrom(Intent launch) throws Exception {
        // The shared backend is fetched before the app starts, so it is in place when the app's
        // first requests go out.
        backend();
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        // A new Application object means a new test. A new device id is drawn only then, so
        // several starts within one test keep the same phone and its client key.
        if (app != lastApp) {
            lastApp = app;
            DEVICE_ID = String.format("5a17e5f0%08x", serial.incrementAndGet());
        }
        // Written before the activity is built, so the app reads this test's id from its very
        // first request.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // The privacy dialog appears only on a first start. When it is showing, its OK button is
        // tapped so the start can go on.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        }
        // By the end of setup, WelcomeActivity has already started its next screen, so next(),
        // which does not wait, is enough. It gives null if nothing was started.
        Activity first = next(welcome);
        // a user acts once the app is ready: it fetches this phone's client key at start, and a request sent before
        // it arrives goes out unsigned and is refused
        waitUntil(() -> !NorroVanApplication.dataStore.getString("client_value", "").isEmpty());
        return first;
    }

    /** Starts the app, logs this account in with its password and returns the screen reached. */
    public static Activity logIn(BackendServer.Account account) throws Exception {
        Activity login = start();
        submitLogin(login, account.mobile, account.password);
        return awaitNext(login);
    }

    /** Types the account and password (on the app's keypad) on the login screen, ticks the agreement and taps 登录. */
    public static void submitLogin(Activity login, String mobile, String password) throws Exception {
        ((EditText) login.findViewById(R.id.userAccount)).setText(mobile);
        // The password goes through the keypad rather than setText, because the field is filled by
        // the keypad.
        typePassword(login.findViewById(R.id.userPwd), password);
        android.widget.CheckBox agree = login.findViewById(R.id.checkXuan);
        // The checkbox is tapped only when unticked, so a box left ticked is not turned off.
        if (!agree.isChecked()) {
            tap(agree);
        }
        tap(login.findViewById(R.id.btnLogin));
    }

    /** Touches the password field (finger down and up) and types on the keypad popup it opens, then 完成. */
    public static void typePassword(View field, String password) throws Exception {
        // A second of idle first keeps this touch clear of the previous tap's repeat window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A press is a finger-down then a finger-up at (1,1) inside the field, with event
            // times of 0.
            field.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The latest popup window is taken to be the keypad the touch has just opened.
        PopupWindow keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (char c : password.toCharArray()) {
            // Each character is found by its key label, so the password can only contain
            // characters the keypad shows.
            press((ViewGroup) keypad.getContentView(), String.valueOf(c));
        }
        press((ViewGroup) keypad.getContentView(), "完成");
    }

    private static boolean press(ViewGroup keys, String label) {
        // Searches the keypad's view tree depth-first and clicks the first TextView whose text
        // equals the label. It stops as soon as a click reports it was handled. A matching key
        // whose click returns false lets the search go on.
        for (int i = 0; i < keys.getChildCount(); i++) {
            View key = keys.getChildAt(i);
            if (key instanceof ViewGroup ? press((ViewGroup) key, label)
                    : key instanceof TextView && label.equals(((TextView) key).getText().toString()) && key.performClick()) {
                return true;
            }
        }
        return false;
    }

    /** A user's tap: a second apart from the last one, so the app's repeat-tap guard lets it through. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // Idling after the click runs whatever the click posted, so the caller sees its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the account in and goes on to the main screen, passing over the offer to set a gesture. */
    public static Activity logInToMain(BackendServer.Account account) throws Exception {
        Activity screen = logIn(account);
        // A login lands either on the main screen directly or on the gesture offer. Anything else
        // fails in skipGesture.
        return screen instanceof com.jf.kdbpro.ui.activity.MainActivity ? screen : skipGesture(screen);
    }

    /** On the offer to set a gesture after a login, the user goes back: the main screen, set up. */
    public static Activity skipGesture(Activity gestureOffer) throws Exception {
        if (!(gestureOffer instanceof com.jf.kdbpro.ui.activity.ActivityLockviewActivity)) {
            throw new AssertionError("logged in to " + gestureOffer.getClass().getSimpleName());
        }
        gestureOffer.onBackPressed();
        // Backing out of the offer starts the main screen. It is waited for and then built.
        return build(awaitStarted(gestureOffer, com.jf.kdbpro.ui.activity.MainActivity.class));
    }

    /** Waits for the activity to start a screen of this class, or (null) one outside the app, passing over others started. */
    public static Intent awaitStarted(Activity from, Class<? extends Activity> screen) throws Exception {
        Intent[] found = new Intent[1];
        boolean started = waitUntil(() -> {
            // all started so far are taken; the first of this class is kept
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                // With screen null, only an intent with no component (an implicit one) matches.
                // Otherwise the class name must equal the screen's.
                if (found[0] == null && (screen == null ? i.getComponent() == null
                        : i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()))) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        // The wait gives up after about 20 s, and the error names the screen that never started.
        if (!started) {
            throw new AssertionError("not started: " + screen);
        }
        return found[0];
    }

    /** Runs the main looper (and the replies arriving on it) until the condition holds; false after ~20 s (a loaded machine). */
    public static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        // The loop makes at most 1000 rounds: the looper is idled, the condition is checked, then
        // 20 ms of sleep, about 20 s in all. The sleep gives threads off the looper time to post
        // their replies.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Waits (~20 s at most) for a dialog on screen that shows this text. */
    public static boolean awaitDialog(String text) throws Exception {
        // Only the latest dialog is looked at, and only while it is showing, so an older dialog's
        // text never matches.
        return waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
    }

    /** The texts of the view and all views in it, one a line. */
    public static String texts(View v) {
        // A TextView's own text comes first, then each child's texts in order. A view that is
        // neither a TextView nor a ViewGroup adds nothing.
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Waits for the activity to start another screen, then builds that screen. */
    public static Activity awaitNext(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        // next[0] is assigned inside the condition, so the intent that ended the wait is kept for
        // building.
        if (!waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null)) {
            throw new AssertionError("no next screen from " + from.getClass().getSimpleName());
        }
        return build(next[0]);
    }

    /** The screen the activity started (already started), set up; null if none. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : build(intent);
    }

    public static Activity build(Intent intent) throws Exception {
        // The class comes from the intent's component. An intent without a component, such as the
        // camera's, cannot be built here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Keyed by the activity, so controller() can later find the controller of any screen built
        // here.
        controllers.put(controller.get(), controller);
        // Idling after setup runs what the screen posted while being created and resumed.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The controller of a screen this driver built: to bring it back (pause/resume), hand it a new intent, etc. */
    public static ActivityController<? extends Activity> controller(Activity activity) {
        // Gives null for a screen built elsewhere, such as the WelcomeActivity that startFrom
        // builds itself.
        return controllers.get(activity);
    }

    // --- the camera: a device the tests play ---

    /**
     * The camera may be used (permission granted) and writes under the storage root the app settled on
     * at its first start in this test JVM (AppConstants is a static), which the file provider then serves.
     */
    public static void cameraReady() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // External storage becomes the parent of ROOT_DIR, so the app's picture paths lie under
        // it.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.ROOT_DIR).getParent());
        // FileProvider's cache is emptied by reflection, so its paths are worked out again against
        // the storage root just set.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A picture of a QR code of the text: a card's fields, which the OCR replacement reads, or a payer's code. */
    public static Bitmap qrPicture(String text) throws Exception {
        // Encoded at 480 by 480 pixels with the UTF-8 hint, so Chinese text survives the round
        // trip.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 480, 480,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int[] pixels = new int[480 * 480];
        for (int i = 0; i < pixels.length; i++) {
            // Pixel i is column i % 480 and row i / 480. Set modules are opaque black and the rest
            // opaque white.
            pixels[i] = code.get(i % 480, i / 480) ? 0xFF000000 : 0xFFFFFFFF;
        }
        return Bitmap.createBitmap(pixels, 480, 480, Bitmap.Config.ARGB_8888);
    }

    /**
     * What the payer's phone reads from the QR code the view shows. The app draws the code itself (no camera between),
     * so it is read as a pure barcode: the logo over its middle can otherwise hide the code's position from the finder.
     */
    public static String readQr(ImageView view) throws Exception {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // TRY_HARDER makes the reader spend more effort before giving up on the image.
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))), hints).getText();
    }

    /** The camera the screen has just started writes a picture of the QR code of content to the file the app named. */
    public static void photograph(Activity screen, String fileName, String content) throws Exception {
        photograph(screen, fileName, content, null);
    }

    /** As above, the camera app answering with this intent (null: none). */
    public static void photograph(Activity screen, String fileName, String content, Intent answer) throws Exception {
        // The next started activity must be an image-capture intent, or the assertion fails.
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture is written under PIC_DIR, with the name the app chose, before the result is
        // delivered. So the file exists when the app handles the result.
        File file = new File(AppConstants.PIC_DIR, fileName);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Saved as a JPEG at quality 95, so the QR code stays readable after compression.
            qrPicture(content).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The answer may be null, which gives RESULT_OK with no data intent.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, answer);
    }
}
