/*
 * Drives the app end to end under Robolectric from login through the Mine and Home screens, and
 * checks each flow on screen, in the backend's records and in the simulated reader's memory. Each
 * test builds an account with merchant(), stocks readers with reader() and reaches the main screen
 * with main(). A screen the app opens for a result is found with opened(), worked through, and
 * answered with returnResult(); pickReader() and scan() wrap this for the Bluetooth search and the
 * QR scanner. Dialog and toast contents are read back through dialogText() and toastIs(). setUp
 * grants permissions and fixes a GPS location, and tearDown drains the main looper before it drops
 * the reader connection and switches every reader off.
 */
package com.jf.kdbpro.ui.activity.mine;

import static com.jf.kdbpro.AppDriver.tap;
import static com.jf.kdbpro.AppDriver.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jf.kdbpro.AppDriver;
import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.AppConstants;
import com.jf.kdbpro.stub.backend.BackendServer;
import com.jf.kdbpro.stub.reader.ReaderLink;
import com.jf.kdbpro.stub.reader.SimulatedReader;
import com.jf.kdbpro.ui.activity.ActivityLockviewActivity;
import com.jf.kdbpro.ui.activity.MainActivity;
import com.jf.kdbpro.ui.activity.auth.c1.C1AuthAgreeAct;
import com.jf.kdbpro.ui.activity.auth.c1.C1AuthResultAct;
import com.jf.kdbpro.ui.activity.financial_street.HtmlSignViewActivity;
import com.jf.kdbpro.ui.activity.mpos.bluetooth.SearchBluetoothActivity;
import com.jf.kdbpro.ui.activity.register.TerminalBindAct;
import com.jf.kdbpro.ui.activity.registernew.OpenJiaoyiAct;
import com.jf.kdbpro.ui.activity.scan.ScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.codec.HexCodec;
import app.pos.controller.PosController;

/**
 * From the app's start: the e-contract (sign on the H5 page, view the PDF), binding a
 * reader to the merchant (Mine's terminal list, or after authentication) and the reader's sign-in
 * with key download over Bluetooth, against the backend replacement and the simulated reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReaderLink.Socket.class, ReaderLink.Adapter.class})
public class ContractAndTerminalTest {
    // Typed into the binding screens' address fields and later compared with the address the
    // backend stored for the terminal.
    private static final String ADDRESS_IN_STREET = "深圳市南山区科技园路1号";
    private BackendServer backend;
    // Every reader a test creates, kept so tearDown can switch all of them off. JUnit makes a new
    // instance for each test, so the list starts empty each time.
    private final List<SimulatedReader> readers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Fetched anew before each test so the tests' stocking, install and signing calls and
        // their record checks all use the same server.
        backend = AppDriver.backend();
        // the app took its folders (AppConstants) from the external storage of the test that loaded
        // it first: the phone's storage stays there, so the FileProvider shares the camera's file
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.ROOT_DIR).getParentFile().toPath());
        // The camera is granted for the QR scanner and both location permissions for the address
        // fix, so no permission dialog blocks any flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // where the phone is: the location stand-in hands on LocationManager's fix (Robolectric's
        // Geocoder names no place, so the user types the address)
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.95);
        // Stamped with the current time so the last known fix carries a real timestamp rather than
        // zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The provider must be enabled as well as seeded, or the app would see GPS as off despite
        // the stored fix.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @After
    public void tearDown() throws Exception {
        // the screens' last requests answer within this test, not in the next one's looper
        for (int i = 0; i < 25; i++) {
            // Each pass runs what is queued on the main looper and then gives background threads
            // 20 ms of wall time, about half a second in all, so late network answers are posted
            // and handled here.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The connection is dropped before the readers are switched off, so no reader is powered
        // down under an open link.
        PosController.disconnectPos();
        readers.forEach(SimulatedReader::switchOff);
    }

    /** An authenticated merchant (as the operator leaves its record) with these further fields. */
    private BackendServer.Account merchant(String... fields) throws Exception {
        // The defaults mark the account as signed, registered and holding a terminal, so main()
        // lands on the main screen unless a test overrides them.
        BackendServer.Account a = AppDriver.newAccount("accessNode", "1", "isTerminal", "1", "isRegistered", "1",
                "legalName", "张三", "merchName", "张三便利店", "signStatus", "1");
        // The merchant id is built from the mobile number, so each account gets its own id and the
        // tests can compare it with terminal records and the contract PDF.
        a.merchant.addProperty("merchId", "M" + a.mobile);
        // The arguments are read as key/value pairs, and a trailing key without a value is
        // ignored. A later pair with the same key replaces the value already in the merchant
        // record, so merchant("signStatus", "0") gives an unsigned merchant.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            a.merchant.addProperty(fields[i], fields[i + 1]);
        }
        return a;
    }

    /** A reader the maker delivered to the backend's stock: its SN, inside its serial after "000031xx". */
    private SimulatedReader reader(BackendServer.Account a, int n) {
        // For a mobile of 12345678901 and n = 1 this gives SN N8456789011 and address
        // 00:15:83:01:89:01. Because n sits in the SN and in the fourth address octet, readers 1
        // to 5 of one account never collide.
        String sn = "N8" + a.mobile.substring(3) + n;
        // The SN has to be in stock before any binding, or the backend would treat it like the
        // wrong code in the refusal test.
        backend.stockTerminal(sn);
        SimulatedReader reader = new SimulatedReader(String.format("00:15:83:%02X:%s:%s", n, a.mobile.substring(7, 9), a.mobile.substring(9)),
                "00003107" + sn, "M60M-READER-V2.60");
        readers.add(reader);
        // The reader is switched on as soon as it exists, so a Bluetooth search started later can
        // find it.
        ReaderLink.switchOn(reader);
        return reader;
    }

    private static String sn(SimulatedReader reader) {
        // Drops the eight-character prefix reader() puts before the SN and returns only the SN.
        return reader.serial.substring(8);
    }

    /** Logs in and, past the gesture-lock offer (back), reaches the main screen. */
    private static Activity main(BackendServer.Account a) throws Exception {
        Activity screen = AppDriver.logIn(a);
        if (screen instanceof ActivityLockviewActivity) {
            // The back press turns down the gesture-lock offer, and the screen that follows must
            // be the main one.
            screen.onBackPressed();
            screen = AppDriver.awaitNext(screen);
        }
        assertEquals(MainActivity.class, screen.getClass());
        return screen;
    }

    /** The screen `from` opened for a result, set up. */
    private static Activity opened(Activity from, Class<? extends Activity> type, ShadowActivity.IntentForResult[] request) {
        // the started screens are recorded app-wide: skip those started before
        do {
            // The request array serves as an out-parameter, so the caller gets the IntentForResult
            // it needs later for returnResult() as well as the built screen.
            request[0] = shadowOf(from).getNextStartedActivityForResult();
        } while (request[0] != null && !type.getName().equals(request[0].intent.getComponent().getClassName()));
        assertTrue(type.getSimpleName() + " not started", request[0] != null);
        // setup() runs create, start and resume, so the returned screen is already laid out and
        // running its start-up requests.
        return Robolectric.buildActivity(type, request[0].intent).setup().get();
    }

    /** Hands `done`'s result back to `from`; the screens started on the way (camera, scanner, search) are passed. */
    private static void returnResult(Activity from, ShadowActivity.IntentForResult request, Activity done) {
        // Drains the screens this one started but that the test never runs, so a later opened() or
        // returnResult() does not find them first.
        while (shadowOf(from).getNextStartedActivity() != null) {
            continue;
        }
        // Replays done's result code and data into from's onActivityResult under the original
        // request, then idles the looper so from's reaction runs before the caller goes on.
        shadowOf(from).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** In the reader search `from` opened: the reader shows in the list, the user taps it, its info goes back to `from`. */
    private static void pickReader(Activity from) throws Exception {
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        Activity search = opened(from, SearchBluetoothActivity.class, request);
        ListView[] list = new ListView[1];
        // The device list sits in a dialog the search screen shows. The loop waits until that
        // dialog exists, holds the list and has at least one reader in it.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && (list[0] = ShadowDialog.getLatestDialog().findViewById(R.id.device_list)) != null && list[0].getCount() > 0));
        // The first row is always taken, so each test must leave exactly the reader it wants
        // switched on and discoverable.
        shadowOf(list[0]).performItemClick(0);
        assertTrue(waitUntil(search::isFinishing));
        returnResult(from, request[0], search);
    }

    /** In the scanner `from` opened: the camera photographs a QR code of this text, the scanner reads it. */
    private static void scan(Activity from, String text) throws Exception {
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        Activity scanner = opened(from, ScanActivity.class, request);
        // Each true cell of the 240 × 240 matrix becomes a black pixel and each false cell a white
        // one. The result is a clean image that the scanner decodes to text.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap photo = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                photo.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The scanner itself asked for a camera picture. The test answers that request with the
        // bitmap under the "data" extra.
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The scanner has to finish inside receiveResult, so decoding the image and setting the
        // result happen at once with no waiting.
        assertTrue(scanner.isFinishing());
        returnResult(from, request[0], scanner);
    }

    private static boolean toastIs(String text) {
        return ShadowToast.showedToast(text);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        // Starts at the decor view so titles, messages and button labels are all included. The
        // caller must make sure a dialog exists, because a null dialog throws here.
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // EditText and Button extend TextView, so their texts are collected too, each followed by
        // a newline.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        // The instanceof test in the loop condition means a plain view has no children to visit.
        // Group children are visited depth first, in layout order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private static Activity mineTab(Activity main, String contractStatus) throws Exception {
        tap(main.findViewById(R.id.tab_mine));
        // Waits for the Mine tab to be built and its contract status to show the expected text,
        // which proves the merchant's record has been loaded.
        assertTrue(waitUntil(() -> main.findViewById(R.id.contract_status) != null
                && contractStatus.equals(((TextView) main.findViewById(R.id.contract_status)).getText().toString())));
        return main;
    }

    /** The contract, signed: Mine's contract row opens the contract the backend serves, downloaded and handed to the PDF view. */
    @Test
    public void signedMerchantViewsTheContractPdf() throws Exception {
        BackendServer.Account a = merchant();
        Activity main = mineTab(main(a), "已签约");
        tap(main.findViewById(R.id.rl_merchant_contract));
        Activity view = AppDriver.awaitNext(main);
        assertEquals(HtmlSignViewActivity.class, view.getClass());
        // A signed merchant's page hides the submit button, so the contract can only be viewed
        // here.
        assertEquals(View.GONE, view.findViewById(R.id.btn_submit).getVisibility());

        File pdf = new File(AppConstants.APK_DIR + "contract.pdf");
        PDFView pdfView = view.findViewById(R.id.pdfView);
        assertTrue(waitUntil(() -> source(pdfView) != null));
        byte[] bytes = Files.readAllBytes(pdf.toPath());
        // ISO-8859-1 maps every byte to exactly one char, so the binary file decodes without loss
        // and its header and embedded merchant text can be matched as plain strings.
        assertTrue(new String(bytes, "ISO-8859-1").startsWith("%PDF-1.4"));
        assertTrue(new String(bytes, "ISO-8859-1").contains("Merchant " + a.merchant.get("merchId").getAsString()));
        // pdfium's native library does not load under Robolectric: the view was handed the downloaded
        // file (its document source), the page rendering itself cannot run here.
        assertEquals(pdf.getAbsoluteFile(), ((File) field(source(pdfView), "file")).getAbsoluteFile());
    }

    /** The document source PDFView is decoding (or waiting to decode, before it has a size). */
    private static Object source(PDFView view) throws Exception {
        // Reflection reads PDFView's private state: a running decoding task holds the source
        // first, and otherwise a configurator waiting for the view's size holds it. Before loading
        // starts, both are null and so is the result.
        Object task = field(view, "decodingAsyncTask");
        if (task != null) {
            return field(task, "docSource");
        }
        Object waiting = field(view, "waitingDocumentConfigurator");
        return waiting == null ? null : field(waiting, "documentSource");
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, not its superclasses. A
        // field declared higher up, or a renamed one, fails with NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The contract, unsigned: the contract row opens the H5 signing page; after signing there the app polls until the backend has it. */
    @Test
    public void unsignedMerchantSignsOnTheH5PageAndTheAppPollsUntilSigned() throws Exception {
        BackendServer.Account a = merchant("signStatus", "0");
        Activity main = mineTab(main(a), "未签约");
        tap(main.findViewById(R.id.rl_merchant_contract));
        Activity agree = AppDriver.awaitNext(main);
        assertEquals(C1AuthAgreeAct.class, agree.getClass());
        // The page is expected as the first child of the container, added by the screen at run
        // time rather than declared in its layout.
        WebView page = (WebView) ((ViewGroup) agree.findViewById(R.id.layout_container)).getChildAt(0);
        assertTrue(waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null));
        String signPage = shadowOf(page).getLastLoadedUrl();

        // the page says "success" before the signing service has told the backend: the app polls on
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, signPage + "&result=success");
        assertTrue(waitUntil(() -> "查询签约结果中".equals(loadingText(agree))));
        // About a second of wall time with the backend still unsigned: the polling must keep the
        // screen open and not take the page's success for the result.
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(!agree.isFinishing());
        backend.signContract(a.mobile);
        // Moves the looper clock five seconds forward so the next delayed poll fires and sees the
        // signed contract.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(waitUntil(() -> toastIs("签约成功") && agree.isFinishing()));
        // The backend updated the merchant record itself, so the signed status is checked there
        // and not only on screen.
        assertEquals("1", a.merchant.get("signStatus").getAsString());
    }

    private static String loadingText(Activity a) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null while no dialog is showing. Otherwise it returns the dialog's texts with
        // the trailing newline trimmed, so the loading message can be compared exactly.
        return d == null || !d.isShowing() ? null : dialogText().trim();
    }

    /**
     * Terminal binding from Mine: no terminal yet, so "bind" opens the binding screen; the SN is scanned, the
     * address located, and the backend binds it to the merchant. Then the list offers "connect": the
     * reader found over Bluetooth is in the list and gets the terminal info written.
     */
    @Test
    public void merchantBindsAScannedReaderFromTheTerminalList() throws Exception {
        BackendServer.Account a = merchant(); // its earlier reader was withdrawn: none bound now
        SimulatedReader reader = reader(a, 1);
        Activity main = mineTab(main(a), "已签约");
        tap(main.findViewById(R.id.rlTerminalBind));
        Activity list = AppDriver.awaitNext(main);
        assertEquals(TerminalDetailListActivity.class, list.getClass());
        // An empty adapter proves the list loaded and found no terminal, which is the case that
        // shows the bind button.
        assertTrue(waitUntil(() -> ((ListView) list.findViewById(R.id.list)).getAdapter().getCount() == 0));
        tap(list.findViewById(R.id.bind_term));

        Activity bind = AppDriver.awaitNext(list);
        assertEquals(TerminalBindAct.class, bind.getClass());
        ((EditText) bind.findViewById(R.id.addr)).setText(ADDRESS_IN_STREET);
        tap(bind.findViewById(R.id.btn_scan));
        scan(bind, sn(reader));
        // The scanned text lands in the terminal id field unchanged, which proves the whole QR
        // round trip.
        assertEquals(sn(reader), ((TextView) bind.findViewById(R.id.termId)).getText().toString());
        tap(bind.findViewById(R.id.add));
        assertTrue(waitUntil(() -> toastIs("绑定成功") && bind.isFinishing()));
        JsonObject terminal = backend.terminal(sn(reader));
        assertEquals(a.merchant.get("merchId").getAsString(), terminal.get("merchId").getAsString());
        assertEquals(ADDRESS_IN_STREET, terminal.get("addr").getAsString());

        // back on the list: the reader is listed as installed, and connecting to it writes the terminal info
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        ListView rows = list.findViewById(R.id.list);
        assertTrue(waitUntil(() -> rows.getAdapter().getCount() == 1));
        // The connect button shows only once a terminal is listed.
        assertEquals(View.VISIBLE, list.findViewById(R.id.connect_term).getVisibility());
        tap(list.findViewById(R.id.connect_term));
        pickReader(list);
        assertTrue(waitUntil(() -> toastIs("设备绑定成功")));
    }

    /**
     * Terminal binding after authentication: the result screen's "open trade" leads to OpenJiaoyiAct; a scanned
     * code that is no reader SN is refused by the backend, the reader's SN binds it and the main
     * screen follows.
     */
    @Test
    public void authenticatedMerchantBindsItsFirstReaderAndAWrongCodeIsRefused() throws Exception {
        // With no terminal and a grade of 3, login is expected to stop at the authentication
        // result screen and not reach the main screen.
        BackendServer.Account a = merchant("isTerminal", "0", "gradeMerchLevel", "3");
        SimulatedReader reader = reader(a, 2);
        Activity result = AppDriver.logIn(a);
        assertEquals(C1AuthResultAct.class, result.getClass());
        TextView open = result.findViewById(R.id.btn_top);
        // The button's label is set after the screen loads, so the test waits for the expected
        // text before tapping.
        assertTrue(waitUntil(() -> "开通交易".equals(open.getText().toString())));
        tap(open);
        Activity bind = AppDriver.awaitNext(result);
        assertEquals(OpenJiaoyiAct.class, bind.getClass());
        ((EditText) bind.findViewById(R.id.bufang)).setText(ADDRESS_IN_STREET);

        tap(bind.findViewById(R.id.btn_scan));
        // A code that is not a stocked SN gets through the scan. The refusal must come from the
        // backend after the bind tap.
        scan(bind, "https://pay.example/qr/8848");
        tap(bind.findViewById(R.id.bind));
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("终端不存在，请核对终端序列号")));
        // After the refusal the merchant still has no terminal, so the second bind attempt starts
        // from the same state.
        assertEquals("0", a.merchant.get("isTerminal").getAsString());

        Thread.sleep(900); // the user reads the message: the buttons' repeat-tap guard (800 ms) runs on the wall clock
        tap(bind.findViewById(R.id.btn_scan));
        scan(bind, sn(reader));
        tap(bind.findViewById(R.id.bind));
        Activity main = AppDriver.awaitNext(bind);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(toastIs("绑定成功"));
        // Only the working SN is bound, and it belongs to this merchant.
        assertEquals(a.merchant.get("merchId").getAsString(), backend.terminal(sn(reader)).get("merchId").getAsString());
    }

    /**
     * Reader sign-in: Home's shortcut searches for the reader, reads its serial, checks it against the bound
     * terminals, updates parameters and signs in; the reader then holds the master and work keys the
     * backend issued.
     */
    @Test
    public void readerSignsInAndHoldsTheKeysTheBackendIssued() throws Exception {
        BackendServer.Account a = merchant();
        SimulatedReader reader = reader(a, 3);
        // The terminal is installed before login, so the check against the bound terminals passes
        // for this reader.
        backend.installTerminal(sn(reader), a, ADDRESS_IN_STREET);
        Activity main = main(a);
        // The shortcut starts the Bluetooth search for a result on the main screen, so pickReader
        // works from there.
        tap(main.findViewById(R.id.ll_initiative_return));
        pickReader(main);
        assertTrue(waitUntil(() -> toastIs("签到成功")));

        JsonObject issued = backend.terminal(sn(reader));
        // The backend stores keys as hex and the reader holds raw bytes, so the backend's values
        // are decoded before the byte-by-byte comparison.
        assertArrayEquals(HexCodec.hexToBytes(issued.get("tmkKey").getAsString()), reader.mainKey());
        String[] work = {"tpkKey", "takKey", "tdkKey"};
        // The reader's work keys are expected in the order tpk, tak, tdk, matching the names in
        // the array above.
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(HexCodec.hexToBytes(issued.get(work[i]).getAsString()), reader.workKeys()[i]);
        }
        // A finished sign-in leaves the reader disconnected.
        assertTrue(!PosController.isConnected());
    }

    /** Reader sign-in's stops: a reader that is not the merchant's, and a reader that goes away during sign-in. */
    @Test
    public void signInStopsForAReaderNotBoundOrGoneMidway() throws Exception {
        BackendServer.Account a = merchant();
        // Stocked but never installed, so it counts as not bound to this merchant.
        SimulatedReader stranger = reader(a, 4);
        Activity main = main(a);
        tap(main.findViewById(R.id.ll_initiative_return));
        pickReader(main);
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("所选蓝牙设备不在绑定列表内")));
        // The check against the bound terminals stops the flow before any key download, so the
        // reader has no master key.
        assertEquals(null, stranger.mainKey());
        stranger.switchOff();
        // The first reader is switched off and the link closed, so the next search lists only the
        // bound reader and pickReader's first-row choice is that reader.
        PosController.disconnectPos();

        SimulatedReader own = reader(a, 5);
        backend.installTerminal(sn(own), a, ADDRESS_IN_STREET);
        tap(main.findViewById(R.id.ll_initiative_return));
        pickReader(main);
        // The reader is switched off right after it is picked, so the key download fails and the
        // reader never gets a master key.
        own.switchOff(); // before the backend's answers reach the app
        assertTrue(waitUntil(() -> toastIs("主秘钥下载失败，请重试...")));
        assertEquals(null, own.mainKey());
    }
}
