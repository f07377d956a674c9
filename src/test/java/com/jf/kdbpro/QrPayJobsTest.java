/*
 * Drives QR receivables through Robolectric against a stub backend: scanning a payer's code,
 * showing the merchant's code, opening the two wallet channels and paying a service fee by QR.
 * Each test logs in a new account, skips the gesture-lock offer, grants the camera permission and
 * points external storage at this test's root. The private helpers stand in for outside devices.
 * swept answers the scanner with a bitmap, locatedAt and the PlaceNames shadow supply a location
 * fix and a place name, and pollUntil advances the main looper clock so the screens' status timers
 * fire. Assertions read account.transactions, newest first, and merchant properties the tests set
 * to open channels.
 */
package com.jf.kdbpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jf.kdbpro.common.base.AppConstants;
import com.jf.kdbpro.stub.backend.BackendServer;
import com.jf.kdbpro.ui.activity.MainActivity;
import com.jf.kdbpro.ui.activity.homepage.ServiceFeeActivity;
import com.jf.kdbpro.ui.activity.mine.WxAliPayResultAct;
import com.jf.kdbpro.ui.activity.order.TransRecordActivity;
import com.jf.kdbpro.ui.activity.receivablespay.ReceivablesInputMoneyActivity;
import com.jf.kdbpro.ui.activity.receivablespay.ReceivablesPayActivity;
import com.jf.kdbpro.ui.activity.receivablespay.ReceivablesResultActivity;
import com.jf.kdbpro.ui.activity.registernew.ApplyAliWxPayAct;
import com.jf.kdbpro.ui.activity.scan.ScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** QR receivables (payer's code, merchant's code), the WeChat/Alipay channel, service fees. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrPayJobsTest.PlaceNames.class)
public class QrPayJobsTest {
    /**
     * A payment code the backend accepts. The error test uses a code differing only in its last
     * digit, which is never paid.
     */
    private static final String UNION_PAYER_CODE = "6225880000000000001";

    private BackendServer server;
    private BackendServer.Account account;
    private Activity main;

    @Before
    public void logIn() throws Exception {
        server = AppDriver.backend();
        account = AppDriver.newAccount("accessNode", "1", "isTerminal", "1", "isRegistered", "1", "merchName", "码上收款小店");
        // logIn leaves the app on the gesture-lock offer, not on the main screen.
        Activity lock = AppDriver.logIn(account);
        // The first login offers to set a gesture lock; back skips it to the main screen.
        lock.onBackPressed();
        main = AppDriver.awaitNext(lock);
        assertEquals(MainActivity.class, main.getClass());
        // Granted up front so the scanner and the door-photo camera can start without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The app fixes its picture folder once per process; each Robolectric test has a new storage root.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.ROOT_DIR).getParentFile().toPath());
    }

    @Test
    public void scanPayersCodeThenPayerPays() throws Exception {
        Activity input = inputFromHome();
        // "12.5" is stored as "12.50", as the assertions below check.
        String orderNo = swept(input, "12.5", AppDriver.qrPicture(UNION_PAYER_CODE));
        ReceivablesResultActivity result = (ReceivablesResultActivity) AppDriver.awaitNext(input);
        // Right after the scan, the result screen shows the in-progress text until a poll sees the
        // payment.
        assertEquals(text(R.string.astep_pro), ((TextView) result.findViewById(R.id.tv_tishi)).getText().toString());

        assertTrue(server.payerPays(UNION_PAYER_CODE));
        // The payment lands only on the backend. The result screen notices it on its next poll, so
        // the clock is advanced in 2000 ms periods.
        pollUntil(2000, () -> text(R.string.astep_success).equals(((TextView) result.findViewById(R.id.tv_tishi)).getText().toString()));
        // Index 0 is the newest transaction; this account has only the one.
        JsonObject record = account.transactions.get(0);
        assertEquals(orderNo, record.get("orderNo").getAsString());
        assertEquals("12.50", record.get("amount").getAsString());
        assertEquals("00", record.get("respCode").getAsString());
    }

    /** A payer's WeChat code (18 digits from 13) and Alipay code (from 28) are taken once those channels are open. */
    @Test
    public void wechatAndAlipayCodesArePaid() throws Exception {
        // Opening scan pay and both wallet channels up front keeps either code from being refused
        // for a closed channel.
        account.merchant.addProperty("channelRegStatus", "1");
        account.merchant.addProperty("alipayStatus", "1");
        account.merchant.addProperty("wechatPayStatus", "1");
        for (String code : new String[]{"134567890123456789", "2845678901234567"}) {
            Activity input = inputFromHome();
            // swept returns non-null only if a new transaction was recorded for the code.
            assertNotNull(swept(input, "5", AppDriver.qrPicture(code)));
            assertTrue(AppDriver.awaitNext(input) instanceof ReceivablesResultActivity);
            assertTrue(server.payerPays(code));
            assertEquals("00", account.transactions.get(0).get("respCode").getAsString());
        }
    }

    /** The amount rules, an unknown code, a scan-pay service never opened and a payer who never pays ("ask"). */
    @Test
    public void scanPayerErrorPaths() throws Exception {
        Activity input = newInput();
        EditText money = input.findViewById(R.id.et_input_money);
        // The field keeps two decimals and drops the third: "12.345" becomes "12.34", not rounded
        // to "12.35".
        money.setText("12.345");
        assertEquals("12.34", money.getText().toString());

        // An unrecognized code only shows a toast, and no order is created.
        swept(input, "3", AppDriver.qrPicture("not a payment code"));
        assertEquals("无效二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(account.transactions.isEmpty());

        // Scan pay not opened yet: the order is refused and the failure screen opens.
        swept(input = newInput(), "3", AppDriver.qrPicture(UNION_PAYER_CODE));
        // The refused order opens the result screen with paystatus 2. The default 0 ensures a
        // missing extra cannot pass.
        Intent refused = shadowOf(input).getNextStartedActivity();
        assertEquals(2, refused.getIntExtra("paystatus", 0));

        // With scan pay now open, a zero amount still ends on paystatus 2.
        account.merchant.addProperty("unionPayStatus", "1");
        swept(input = newInput(), "0", AppDriver.qrPicture(UNION_PAYER_CODE));
        assertEquals(2, shadowOf(input).getNextStartedActivity().getIntExtra("paystatus", 0));

        // This code is never paid, so the screen keeps polling until it shows the ask text and a
        // button to the records. The backend then records respCode "09".
        swept(input = newInput(), "7", AppDriver.qrPicture("6225880000000000002"));
        ReceivablesResultActivity result = (ReceivablesResultActivity) AppDriver.awaitNext(input);
        pollUntil(2000, () -> result.findViewById(R.id.btn).getVisibility() == View.VISIBLE);
        assertEquals(text(R.string.astep_ask), ((TextView) result.findViewById(R.id.tv_tishi)).getText().toString());
        result.findViewById(R.id.btn).performClick();
        Intent records = shadowOf(result).getNextStartedActivity();
        assertEquals(TransRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("09", account.transactions.get(0).get("respCode").getAsString());
    }

    @Test
    public void showMerchantsCodeThenPayerScansAndPays() throws Exception {
        // ll_card_supplement opens the merchant's-code screen.
        main.findViewById(R.id.ll_card_supplement).performClick();
        ReceivablesPayActivity pay = (ReceivablesPayActivity) AppDriver.awaitNext(main);
        // The amount screen is started for a result and is built by hand from that intent.
        pay.findViewById(R.id.tv_put_manoy).performClick();
        Intent ask = shadowOf(pay).getNextStartedActivity();
        Activity input = Robolectric.buildActivity(ReceivablesInputMoneyActivity.class, ask).setup().get();
        ((EditText) input.findViewById(R.id.et_input_money)).setText("8.8");
        input.findViewById(R.id.next_step).performClick();
        // Confirming finishes the amount screen with a result. The test hands that result back to
        // the pay screen for the same intent.
        assertTrue(input.isFinishing());
        shadowOf(pay).receiveResult(ask, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        // The test waits for the amount button's tag to become "clear", then expects the amount
        // shown as "8.80".
        waitFor(() -> "clear".equals(pay.findViewById(R.id.tv_put_manoy).getTag()));
        assertEquals("8.80", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());

        // The merchant's code is read from the rendered image, and the payer pays the URL it
        // holds.
        String orderUrl = AppDriver.readQr(pay.findViewById(R.id.iv_show_qrcode));
        assertTrue(server.payerPays(orderUrl));
        // The pay screen polls every 5000 ms and starts the result screen with paystatus 1 once
        // the order is paid.
        pollUntil(5000, () -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(1, shadowOf(pay).getNextStartedActivity().getIntExtra("paystatus", 0));
        assertEquals("00", account.transactions.get(0).get("respCode").getAsString());
    }

    /** Alipay closed → apply with a door photo → submitted → the channels' answer shows under Mine. */
    @Test
    public void openWxAliChannel() throws Exception {
        main.findViewById(R.id.ll_card_supplement).performClick();
        ReceivablesPayActivity pay = (ReceivablesPayActivity) AppDriver.awaitNext(main);
        // This is the app's Config class, fully qualified because the Robolectric Config
        // annotation is imported. The channel states come from merchantInformation, so the test
        // waits for it to load.
        waitFor(() -> com.jf.kdbpro.util.Config.merchantInformation != null);
        pay.findViewById(R.id.iv_pay_type).performClick();
        // Sheet item 1 selects the second channel. For this account it is closed, so the screen
        // offers to open it.
        pick(pay, 1);
        assertEquals("支付宝收款未开通\n点击开通", ((TextView) pay.findViewById(R.id.tv_show_qrcode)).getText().toString());
        pay.findViewById(R.id.btn_open).performClick();
        ApplyAliWxPayAct apply = (ApplyAliWxPayAct) AppDriver.awaitNext(pay);

        apply.findViewById(R.id.btn_next).performClick();
        // Submitting with no door photo is refused with a toast, and no status screen opens.
        assertEquals("请拍摄门头照照片", ShadowToast.getTextOfLatestToast());
        RecyclerView strip = apply.findViewById(R.id.recycleView_door);
        // Without a measure and layout pass, the RecyclerView has no child views to click.
        layOut(strip);
        strip.getChildAt(0).findViewById(R.id.iv_image).performClick();
        // Sheet item 0 starts the system camera, which the test answers.
        pick(apply, 0);
        Intent camera = shadowOf(apply).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera answer carries the bitmap in the "data" extra; a generated QR bitmap serves
        // as the photo.
        shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", AppDriver.qrPicture("door")));
        apply.findViewById(R.id.btn_next).performClick();
        WxAliPayResultAct status = (WxAliPayResultAct) AppDriver.awaitNext(apply);
        waitFor(() -> "开通申请已提交，请耐心等待~".equals(text(status, R.id.tv_header_tishiali)));
        // Submitting sets channelRegStatus to "0", while the status screen shows the pending text.
        assertEquals("0", account.merchant.get("channelRegStatus").getAsString());

        // The review passes one channel with no reason and refuses the other with a reason. The
        // status screen shows success in the Alipay header and the failure with its reason in the
        // WeChat header.
        server.reviewWxAliChannels(account.mobile, "1", "", "2", "经营类目不支持");
        main.findViewById(R.id.tab_mine).performClick();
        // The Mine tab's summary reads 开通完成 even though one channel was refused.
        waitFor(() -> "开通完成".equals(text(main, R.id.tv_wxalistatus)));
        main.findViewById(R.id.rlWxAli).performClick();
        WxAliPayResultAct after = (WxAliPayResultAct) AppDriver.awaitNext(main);
        waitFor(() -> "开通成功".equals(text(after, R.id.tv_header_tishiali)));
        assertEquals("开通失败\n原因：经营类目不支持", text(after, R.id.tv_header_tishiwx));
    }

    @Test
    public void payServiceFee() throws Exception {
        // One unpaid fee of 99.00 billed to this account; its amount becomes the QR dialog's
        // title.
        server.billServiceFee(account.mobile, "SN0001", "99.00");
        // The location and place name are in place before the fee screen opens.
        locatedAt(31.23, 121.47);
        main.findViewById(R.id.tab_mine).performClick();
        // The Mine tab builds its views after the click, so the entry may not exist at first.
        waitFor(() -> main.findViewById(R.id.rlCardIdentify) != null);
        main.findViewById(R.id.rlCardIdentify).performClick();
        ServiceFeeActivity fees = (ServiceFeeActivity) AppDriver.awaitNext(main);
        RecyclerView list = fees.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        layOut(list);
        TextView payButton = list.getChildAt(0).findViewById(R.id.btn);
        assertEquals("待支付", payButton.getText().toString());
        payButton.performClick();
        // Other dialogs can be the latest one, so the wait also requires the QR title view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.qrTitle) != null);
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("99.00", ((TextView) first.findViewById(R.id.qrTitle)).getText().toString());

        // the user closes the first code unpaid: the list reloads and the order can still be paid
        payButton.setText("");
        first.findViewById(R.id.cancelButton).performClick();
        // The old row's button text was blanked just above. A filled button therefore shows that
        // the list has reloaded and rebound the row, even if the same view is reused.
        waitFor(() -> {
            layOut(list);
            return list.getChildCount() == 1 && ((TextView) list.getChildAt(0).findViewById(R.id.btn)).getText().length() > 0;
        });
        TextView again = list.getChildAt(0).findViewById(R.id.btn);
        assertEquals("待支付", again.getText().toString());
        assertTrue(again.isEnabled());
        again.performClick();
        // The first QR dialog stays recorded, so the wait requires a different dialog to tell the
        // new one apart.
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().findViewById(R.id.qrTitle) != null);
        Dialog qr = ShadowDialog.getLatestDialog();

        assertTrue(server.payerPays(AppDriver.readQr(qr.findViewById(R.id.qrImage))));
        // The dialog polls every 5000 ms and closes once it sees the payment; the list row then
        // shows 支付完成.
        pollUntil(5000, () -> !qr.isShowing());
        waitFor(() -> {
            layOut(list);
            return list.getChildCount() == 1 && "支付完成".equals(((TextView) list.getChildAt(0).findViewById(R.id.btn)).getText().toString());
        });
    }

    // --- the payer's phone, the camera, the location: devices the test plays ---

    /** Types the amount, confirms, and answers the scanner with the picture; gives the new order's number (or null). */
    private String swept(Activity input, String amount, Bitmap picture) throws Exception {
        // Clearing the last toast keeps an older toast from ending the wait at the end of this
        // method early.
        ShadowToast.reset();
        ((EditText) input.findViewById(R.id.et_input_money)).setText(amount);
        input.findViewById(R.id.next_step).performClick();
        // Confirming a valid amount starts the scanner instead of placing an order.
        Intent scan = shadowOf(input).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner opens the camera as soon as it is set up. The test answers that start with
        // the picture in the "data" extra.
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        Intent camera = shadowOf(scanner).getNextStartedActivity();
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // Counted before the scan result is delivered, because delivering it is what creates the
        // order.
        int before = account.transactions.size();
        shadowOf(input).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // The wait ends when the amount screen finishes (an order was placed) or when a toast
        // shows (the code was refused).
        waitFor(() -> input.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        // New orders are inserted at index 0, so a grown list means the newest order is first.
        return account.transactions.size() > before
                ? account.transactions.get(0).get("orderNo").getAsString() : null;
    }

    /** Home's 扫码收款 shortcut (the first time, its notice confirmed to open scan pay): the amount screen. */
    private Activity inputFromHome() throws Exception {
        main.findViewById(R.id.ll_escrow_repayment).performClick();
        // && binds tighter than ||, so the dialog checks form one alternative. The wait ends on a
        // started screen or on a showing notice with an OK button.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.okButton) != null);
        // If no screen started yet, the notice is showing, and confirming it opens scan pay and
        // the amount screen.
        if (shadowOf(main).peekNextStartedActivity() == null) {
            ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        }
        Activity input = AppDriver.awaitNext(main);
        assertTrue(input instanceof ReceivablesInputMoneyActivity);
        return input;
    }

    private static Activity newInput() {
        // Builds the amount screen directly, skipping home and its notice.
        return Robolectric.buildActivity(ReceivablesInputMoneyActivity.class).setup().get();
    }

    private static void locatedAt(double lat, double lng) {
        // Grants the permission, enables GPS and sets a last known fix timestamped now, so the app
        // can read a current position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The place name goes into PlaceNames' static field, which its getFromLocation returns.
        PlaceNames.here = new Address(Locale.CHINA);
        PlaceNames.here.setAdminArea("上海市");
        PlaceNames.here.setLocality("上海市");
        PlaceNames.here.setAddressLine(0, "上海市黄浦区人民大道200号");
    }

    /** The phone's geocoder: names the place of the fix locatedAt gave. */
    @Implements(Geocoder.class)
    public static class PlaceNames {
        static Address here;

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so the app asks it for the address.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and returns the one address locatedAt set, or
            // none if it never ran.
            return here == null ? Collections.emptyList() : Collections.singletonList(here);
        }
    }

    /** Taps item `position` of the latest bottom sheet (BottomRecyclerDialog). */
    private static void pick(FragmentActivity activity, int position) throws Exception {
        // The bottom sheet's fragment is found by the empty tag, and the test waits until the
        // sheet has been added.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("") != null);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        RecyclerView items = sheet.getDialog().findViewById(R.id.recycler);
        layOut(items);
        items.getChildAt(position).performClick();
        // Runs the work the item click posted to the main looper, such as starting the camera.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layOut(View view) {
        // A fixed 1080×1920 exact size gives RecyclerViews room to create their child views off
        // screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Lets the screen's poll timer run (every periodMillis) until the condition holds. */
    private static void pollUntil(long periodMillis, BooleanSupplier done) throws Exception {
        // Up to 15 timer periods. After each one, up to 100 rounds of idling with a 20 ms real
        // sleep, about 2 s, let backend replies reach the main looper. With a 2000 ms period, the
        // simulated clock advances at most 30 s.
        for (int i = 0; i < 15 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(periodMillis));
            for (int j = 0; j < 100 && !done.getAsBoolean(); j++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        // Fails the test if the condition never held within those periods.
        assertTrue(done.getAsBoolean());
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Turns AppDriver.waitUntil's false into a failed assertion.
        assertTrue(AppDriver.waitUntil(condition));
    }

    private static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    private static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        // Fails with a clear assertion if the view is not in that screen, instead of a
        // NullPointerException.
        assertNotNull(v);
        return v.getText().toString();
    }
}
