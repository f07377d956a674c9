/*
 * Drives the app through Robolectric against a stub backend to test consumer authentication of a
 * held card payment and magnetic stripe card authorization. Before each test, a new account gets
 * one POS payment dated today, the backend holds it for authentication, and the user logs in.
 * Tests reach the list through home and the transaction records, then pick an option from the
 * row's dialog. Assertions check both the screens and the backend's JsonObject for the payment,
 * whose fields change in place as the app calls the backend. choose() stores the started intent in
 * `opened`, and the photo test later hands a result back to the list for that same intent.
 */
package com.jf.kdbpro;

import static com.jf.kdbpro.AppDriver.awaitDialog;
import static com.jf.kdbpro.AppDriver.awaitNext;
import static com.jf.kdbpro.AppDriver.tap;
import static com.jf.kdbpro.AppDriver.texts;
import static com.jf.kdbpro.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jf.kdbpro.stub.backend.BackendServer;
import com.jf.kdbpro.ui.activity.mine.MagneticStripeCardsActivity;
import com.jf.kdbpro.ui.activity.order.ConsumerAuthenticationActivity;
import com.jf.kdbpro.ui.activity.order.ConsumerAuthenticationListActivity;
import com.jf.kdbpro.ui.activity.order.ConsumerAuthenticationSuccessActivity;
import com.jf.kdbpro.ui.activity.order.PhotoShopActivity;
import com.jf.kdbpro.ui.activity.order.TransRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Consumer authentication of a held card payment (SMS code or photo), and magnetic stripe card authorization. */
@RunWith(RobolectricTestRunner.class)
public class ConsumerAuthJobsTest {
    /**
     * holder() and the card form type this number, and lastVerifyCode looks up the sent SMS code
     * by it, so all of them must use the same value.
     */
    private static final String HOLDER_PHONE = "13700001234";
    private static final String HOLDER_ID = "110101199001011234";

    private BackendServer server;
    private BackendServer.Account account;
    /**
     * The backend's record for the held payment; the tests read it again after app actions and
     * expect its fields to have changed.
     */
    private JsonObject payment;
    private Activity main;
    /** What the list started for a result last (the screen it reloads after). */
    private Intent opened;

    /**
     * The order matters: the payment is recorded and held before login, so the list already has
     * exactly the one held row that authList() waits for.
     */
    @Before
    public void logIn() throws Exception {
        server = AppDriver.backend();
        account = AppDriver.newAccount("accessNode", "1", "isTerminal", "1", "isRegistered", "1", "merchName", "认证小店");
        // The amount "3000" is what the list later shows as ￥3000.00. The date uses Locale.ROOT so
        // the digits stay ASCII whatever the default locale is.
        payment = server.recordPosPayment(account.mobile, new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()),
                "3000", "6222021234567890123", "00", "交易成功");
        // The hold is keyed by the rrn the backend gave the recorded payment.
        server.holdForAuthentication(account.mobile, payment.get("rrn").getAsString());
        main = AppDriver.logInToMain(account);
    }

    /** Home → records → 消费认证: the held payment, its choice dialog, SMS code → success screen; the list then is empty. */
    @Test
    public void holderAuthenticatesHeldPaymentBySmsCode() throws Exception {
        ConsumerAuthenticationListActivity list = authList();
        ListView rows = list.findViewById(R.id.list);
        String row = firstRow(rows);
        // If the assertion fails, its message is the row's full text. The row must show the rrn,
        // the amount with two decimals and the unprocessed status.
        assertTrue(row, row.contains(payment.get("rrn").getAsString()) && row.contains("￥3000.00") && row.contains("未处理"));

        Activity auth = choose(list, R.id.ll_authentication);
        assertEquals(ConsumerAuthenticationActivity.class, auth.getClass());
        holder(auth);
        tap(auth.findViewById(R.id.btn_sms));
        // The toast appears only after the send request has returned, so the code read on the next
        // line is already stored on the backend.
        assertTrue(waitUntil(() -> "验证码已发送，请注意查收！".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) auth.findViewById(R.id.authentication_num)).setText(server.lastVerifyCode(HOLDER_PHONE));
        tap(auth.findViewById(R.id.next_step));
        assertEquals(ConsumerAuthenticationSuccessActivity.class, awaitNext(auth).getClass());
        // The authentication screen finishes when it opens the success screen, so back cannot
        // return to it.
        assertTrue(auth.isFinishing());
        // Both status fields move from their held values ("0" and "8", seen in the wrong-code
        // test) to "3".
        assertEquals("3", payment.get("authStatus").getAsString());
        assertEquals("3", payment.get("settleStatus").getAsString());

        // Pausing and resuming the list makes it reload. The handled payment then no longer
        // appears, so the empty image shows and the adapter is empty.
        AppDriver.controller(list).pause().resume();
        assertTrue(waitUntil(() -> list.findViewById(R.id.iv_con_empty).getVisibility() == View.VISIBLE));
        assertEquals(0, rows.getAdapter().getCount());
    }

    /** A code other than the one sent is refused, and the payment stays held. */
    @Test
    public void wrongSmsCodeLeavesPaymentHeld() throws Exception {
        Activity auth = choose(authList(), R.id.ll_authentication);
        holder(auth);
        tap(auth.findViewById(R.id.btn_sms));
        // Here the test waits for the stored code instead of the toast, because it needs the
        // code's value to pick a different one.
        assertTrue(waitUntil(() -> server.lastVerifyCode(HOLDER_PHONE) != null));
        String sent = server.lastVerifyCode(HOLDER_PHONE);
        ((EditText) auth.findViewById(R.id.authentication_num)).setText(sent.equals("123456") ? "654321" : "123456");
        tap(auth.findViewById(R.id.next_step));
        assertTrue(awaitDialog("验证码错误"));
        // The screen stays open behind the error dialog, and both fields keep their held values.
        assertFalse(auth.isFinishing());
        assertEquals("0", payment.get("authStatus").getAsString());
        assertEquals("8", payment.get("settleStatus").getAsString());
    }

    /** 上传 without a photo is refused ("请上传图片"); with the camera's photo the payment goes to review (审核中), then refused (审核失败). */
    @Test
    public void holderPhotoPutsPaymentInReview() throws Exception {
        ConsumerAuthenticationListActivity list = authList();
        // The choice dialog's photo option has the id `upload`. The photo screen's submit button,
        // tapped next, uses the same id.
        Activity photo = choose(list, R.id.upload);
        assertEquals(PhotoShopActivity.class, photo.getClass());
        tap(photo.findViewById(R.id.upload));
        // Dismissing the refusal keeps it from being taken as the latest dialog later in the test.
        assertTrue(awaitDialog("请上传图片"));
        ShadowDialog.getLatestDialog().dismiss();

        // The camera must be made ready before the image is tapped, so photograph() can answer
        // with a picture.
        AppDriver.cameraReady();
        tap(photo.findViewById(R.id.imageView));
        AppDriver.photograph(photo, "clip_temp.jpg", "李四");
        tap(photo.findViewById(R.id.upload));
        // The upload runs asynchronously, and the screen finishes only after it succeeds.
        assertTrue(waitUntil(photo::isFinishing));
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", payment.get("authStatus").getAsString());
        // The uploaded picture is stored under the key the payment's authPhoto field names.
        assertTrue(account.pictures.containsKey(payment.get("authPhoto").getAsString()));

        // The list started the photo screen for a result. Handing back RESULT_OK for that same
        // intent makes the list reload and show the review status.
        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, null);
        ListView rows = list.findViewById(R.id.list);
        assertTrue(waitUntil(() -> firstRow(rows).contains("审核中")));

        // refused by the operator: the row shows why, and leads straight to a new photo
        server.decideConsumerPhoto(account.mobile, payment.get("rrn").getAsString(), false, "照片不清晰");
        // The operator's decision appears only after a reload, which pause/resume forces.
        AppDriver.controller(list).pause().resume();
        assertTrue(waitUntil(() -> firstRow(rows).contains("审核失败\n照片不清晰")));
        // populateItems creates the row views; without it getChildAt(0) would return null.
        shadowOf(rows).populateItems();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // A refused row skips the choice dialog and starts the photo screen directly.
        assertEquals(PhotoShopActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** The list's 磁条卡认证: card, holder and SMS code → success screen. */
    @Test
    public void magneticStripeCardAuthorization() throws Exception {
        ConsumerAuthenticationListActivity list = authList();
        // topRight also asserts that the button is visible and carries this label.
        tap(topRight(list, "磁条卡认证"));
        Activity card = awaitNext(list);
        assertEquals(MagneticStripeCardsActivity.class, card.getClass());
        ((EditText) card.findViewById(R.id.card_no_text)).setText("6222 0212 3456 7890");
        ((EditText) card.findViewById(R.id.user_name_text)).setText("李四");
        ((EditText) card.findViewById(R.id.person_id_text)).setText(HOLDER_ID);
        ((EditText) card.findViewById(R.id.mobile_number)).setText(HOLDER_PHONE);
        // Like the held-payment path, the code goes to the number typed into the mobile field.
        tap(card.findViewById(R.id.get_code_button));
        assertTrue(waitUntil(() -> "验证码已发送，请注意查收！".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) card.findViewById(R.id.verify_code_text)).setText(server.lastVerifyCode(HOLDER_PHONE));
        tap(card.findViewById(R.id.add));
        assertEquals(ConsumerAuthenticationSuccessActivity.class, awaitNext(card).getClass());
        // After a successful authorization, the backend no longer has a code for this phone.
        assertNull(server.lastVerifyCode(HOLDER_PHONE));
    }

    /** Home → 交易查询 → the top bar's 消费认证: the list with the held payment loaded. */
    private ConsumerAuthenticationListActivity authList() throws Exception {
        // ll_repayment is the home entry that opens the transaction records screen.
        tap(main.findViewById(R.id.ll_repayment));
        Activity records = awaitNext(main);
        assertEquals(TransRecordActivity.class, records.getClass());
        tap(topRight(records, "消费认证"));
        ConsumerAuthenticationListActivity list = (ConsumerAuthenticationListActivity) awaitNext(records);
        ListView rows = list.findViewById(R.id.list);
        // The wait ends only at exactly one row, the payment held in logIn. Any extra payment
        // listed would make it time out.
        assertTrue(waitUntil(() -> rows.getAdapter().getCount() == 1));
        return list;
    }

    /** Taps the list's row, then the choice dialog's option: the screen it opens. */
    private Activity choose(ConsumerAuthenticationListActivity list, int option) throws Exception {
        ListView rows = list.findViewById(R.id.list);
        // Row views exist only after populateItems, and performItemClick needs the first one.
        shadowOf(rows).populateItems();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        tap(ShadowDialog.getLatestDialog().findViewById(option));
        // The list starts the screen for a result, so the start shows up in both Robolectric
        // queues. Taking it from the plain queue as well means later getNextStartedActivity calls,
        // like the one after a refused row is tapped, see only newer starts.
        opened = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(opened, shadowOf(list).getNextStartedActivity()); // the same start, taken from both queues
        // Robolectric records the start without launching anything, so the screen is built from
        // the captured intent.
        return AppDriver.build(opened);
    }

    /** The top bar's button at the right, as the user sees it. */
    private static View topRight(Activity screen, String label) {
        // The button is looked up inside the screen's top bar, because the same id may appear
        // elsewhere in the layout.
        TextView button = screen.findViewById(R.id.top_view).findViewById(R.id.top_submit_tv);
        assertTrue(button.isShown() && label.contentEquals(button.getText()));
        return button;
    }

    private static String firstRow(ListView rows) {
        // With no rows this returns "", so callers' contains checks are false instead of throwing.
        // getView with a null convertView inflates a fresh row, and texts gathers its visible
        // text.
        return rows.getAdapter().getCount() == 0 ? "" : texts(rows.getAdapter().getView(0, null, rows));
    }

    /**
     * Fills the holder's name, ID number and phone. Both SMS-code tests need these filled before
     * the code is requested.
     */
    private static void holder(Activity auth) {
        ((EditText) auth.findViewById(R.id.user_name)).setText("李四");
        ((EditText) auth.findViewById(R.id.zhengjian_no)).setText(HOLDER_ID);
        ((EditText) auth.findViewById(R.id.phone_no)).setText(HOLDER_PHONE);
    }
}
