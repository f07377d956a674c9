/*
 * Robolectric tests that walk an unauthenticated account through the enterprise authentication
 * screens against the backend stub. Each test logs in through AppDriver and fills screens by
 * tapping views. Camera intents are answered with QR pictures of card fields, and picker
 * activities are built and their results handed back. Each test then checks both the screen texts
 * and the stub's merchant record, chiefly its accessNode. setUp must run before every test because
 * the account and the process-wide ImageContainer are reset there. The package-visible helpers
 * photograph, pick and tapAgain, and the card constants, are reused by
 * EnterpriseRejectUpgradeTest.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise;

import static com.jf.kdbpro.AppDriver.tap;
import static com.jf.kdbpro.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jf.kdbpro.AppDriver;
import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.AppConstants;
import com.jf.kdbpro.common.bean.ImageContainer;
import com.jf.kdbpro.stub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * An unauthenticated account chooses "individual business or enterprise" and goes through the
 * enterprise information and settlement steps to the account opening's face check, where the
 * liveness SDK refuses its licence.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseAuthTest {
    /**
     * Card fields are written with single quotes so no escaping is needed; photograph turns them
     * into double quotes before they go into the QR picture. Tests derive variants with
     * String.replace, such as an end date placed before the start date or a different legal
     * person.
     */
    static final String LICENSE = "{'card':'license','registerNum':'91440300MA5F000001','businessName':'好运商贸有限公司',"
            + "'corporation':'张三','businesstermStartDate':'2018-03-01','businesstermEndDate':'2038-02-28','address':'北京市朝阳区一路1号'}";
    /**
     * The name here equals the licence's corporation field, so the information step sees one legal
     * person on both documents.
     */
    static final String ID_FRONT = "{'card':'idFront','name':'张三','idNo':'110105198001010011','address':'北京市朝阳区二路2号'}";
    /**
     * Begin and end lie twenty years apart; the first test expects the ID end-time field to read
     * 20年.
     */
    static final String ID_BACK = "{'card':'idBack','validBegin':'20150101','validEnd':'20350101'}";
    /**
     * Its card number is the same one settlement() types into the account field, so the photo and
     * the typed number agree.
     */
    static final String BANK_CARD = "{'card':'bank','cardNo':'6222020200001234567','bankName':'中国工商银行'}";

    /**
     * Created anew in setUp; node() reads its merchant record, which the backend stub updates as
     * the screens submit.
     */
    private BackendServer.Account account;

    /**
     * Public and self-contained because EnterpriseRejectUpgradeTest calls it on a fresh instance
     * for the same phone setup.
     */
    @Before
    public void setUp() throws Exception {
        // an ARM phone (the face screen turns x86 phones away) whose storage stays where the app's photo
        // folder (AppConstants, loaded by the first test) points, so the FileProvider shares the camera's file
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"arm64-v8a"});
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.ROOT_DIR).getParentFile().toPath());
        // Granted up front so the screens' permission checks pass and a tap on a photo slot can
        // start the camera, which photograph asserts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // No fields are given, so login leads to the authentication type selection that
        // information() starts from.
        account = AppDriver.newAccount();
        ImageContainer.INSTANCE.clear(); // a process-wide list: the screens of earlier tests were never destroyed
    }

    @Test
    public void enterpriseInformationAndSettlementLeadToTheRefusedFaceCheck() throws Exception {
        // After information(), the licence photo has filled the business name and the ID back has
        // filled its validity.
        Activity info = information(LICENSE);
        assertEquals("好运商贸有限公司", text(info, R.id.enterprise_license_businessName));
        assertEquals("20年", text(info, R.id.enterprise_idcard_endTime));
        tap(info.findViewById(R.id.next));
        // The information step has been submitted; the stub now holds node "7" with the licence's
        // business name and the MCC picked from row 0.
        Activity settle = AppDriver.awaitNext(info);
        assertEquals(EnterPriseSettleInfoAct.class, settle.getClass());
        assertEquals("7", node());
        assertEquals("好运商贸有限公司", account.merchant.get("merchName").getAsString());
        assertEquals("超市", account.merchant.get("mccName").getAsString());

        // a personal account of the legal person
        waitUntil(() -> "张三".equals(text(settle, R.id.name)));
        // The settlement screen fills the account name asynchronously, so the test waits for it
        // before choosing the legal person's own account.
        tap(settle.findViewById(R.id.self));
        settlement(settle);
        // A second tap is needed because settlement() already tapped next and got the photo toast;
        // the wait keeps it outside the repeat-tap guard.
        tapAgain(settle.findViewById(R.id.next));
        // Uses advance rather than awaitNext so a failure reports the toast or dialog the user saw
        // instead.
        Activity open = advance(settle);
        assertEquals(EnterPriseOpenAccAct.class, open.getClass());
        assertEquals("请完成人脸认证", text(open, R.id.tvStep));

        tap(open.findViewById(R.id.btn_next));
        Activity face = AppDriver.awaitNext(open);
        assertEquals("为了您的财产安全请法人本人进行人脸识别", text(face, R.id.tvInhand));
        tap(face.findViewById(R.id.inHand));
        // The refused liveness licence ends the flow with a toast: no screen is started, and the
        // node stays at "7" rather than advancing.
        assertEquals("活体检测授权失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(face).getNextStartedActivity());
        assertEquals("7", node());
    }

    /** What the information step itself checks: both ID sides photographed; what the backend refuses: a licence that ends before it starts. */
    @Test
    public void informationChecksPhotosAndTheBackendRefusesDatesOutOfOrder() throws Exception {
        // The end date is moved before the start, which the backend refuses while the screen's own
        // checks pass.
        Activity info = information(LICENSE.replace("2038-02-28", "2017-02-28"));
        // The dialog showing before the tap is kept so message() waits for a newer one and cannot
        // return an earlier dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(info.findViewById(R.id.next));
        assertEquals("营业执照有效期不正确", message(before));
        assertNull(shadowOf(info).getNextStartedActivity());
        // The refused submission leaves the account at the node it started with, "0".
        assertEquals("0", node());
    }

    /** A merchant whose account opening is at its store pictures (accessNode 8) logs in, photographs the store and goes to review; the operator's rejection then shows on the result screen. */
    @Test
    public void storePicturesGoToReviewAndTheOperatorsRejectionShows() throws Exception {
        // Fields are key-value pairs, giving an account whose opening already stands at the store
        // pictures.
        account = AppDriver.newAccount("accessNode", "8", "merchId", "200000000099999", "merchName", "好运商贸有限公司", "gradeMerchLevel", "1");
        Activity open = AppDriver.logIn(account);
        assertEquals("请上传门店照片", text(open, R.id.tvStep));
        tap(open.findViewById(R.id.btn_next));
        Activity pictures = AppDriver.awaitNext(open);
        // The first tap, before any photo, must be refused with the door photo toast.
        tap(pictures.findViewById(R.id.btn_next));
        assertEquals("请拍摄门头照照片", ShadowToast.getTextOfLatestToast());
        // Each of the three store lists starts with one item; after a photo is read, the wait ends
        // when its adapter holds two.
        for (int id : new int[]{R.id.recycleView_door, R.id.recycleView_inner, R.id.recycleView_casher}) {
            RecyclerView list = pictures.findViewById(id);
            photograph(pictures, list.getChildAt(0).findViewById(R.id.iv_image), "store", () -> list.getAdapter().getItemCount() == 2);
        }
        // This is the second tap on next within the test, so it waits out the repeat-tap guard.
        tapAgain(pictures.findViewById(R.id.btn_next));
        Activity submitted = AppDriver.awaitNext(pictures);
        assertEquals(submitted.getString(2131689625), text(submitted, R.id.tv_header_tishi));
        // The submission moves the account to review, node "3".
        assertEquals("3", node());

        // the result screen login opens for a merchant in review (accessNode 3), refreshed after the operator's decision
        Activity result = AppDriver.build(new Intent(submitted, EnterPriseResultAct.class));
        assertTrue(waitUntil(() -> text(result, R.id.tv_header_tishi).equals("已提交，审核中")));
        // The stub records a rejection with its reason; the screen learns of it only when btn_top
        // makes it load again.
        AppDriver.backend().decideReview(account.mobile, false, "门头照不清晰");
        tap(result.findViewById(R.id.btn_top));
        assertTrue(waitUntil(() -> text(result, R.id.tv_header_tishi).equals("抱歉，您提交的资料审核未通过！")));
        assertTrue(text(result, R.id.tv_smalltext).contains("门头照不清晰"));
        assertEquals("重新提交", text(result, R.id.btn_top));
    }

    /** Logs in, chooses "individual business or enterprise", fills the information step from photos and pickers. */
    private Activity information(String license) throws Exception {
        // For this account, login lands on the authentication type selection screen.
        Activity select = AppDriver.logIn(account);
        tap(select.findViewById(R.id.clC2));
        tap(select.findViewById(R.id.next));
        // Choosing the enterprise option raises a confirmation dialog whose OK button leads on to
        // the information screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        Activity info = AppDriver.awaitNext(select);
        // Each photo is followed by a wait on the field its card fills, so the next step never
        // runs before recognition is done.
        photograph(info, R.id.businessLicense, license, () -> !text(info, R.id.enterprise_license_businessName).isEmpty());
        photograph(info, R.id.legalZ, ID_FRONT, () -> !text(info, R.id.enterprise_idcard_account).isEmpty());
        photograph(info, R.id.legalF, ID_BACK, () -> !text(info, R.id.enterprise_idcard_endTime).isEmpty());
        tap(info.findViewById(R.id.enterprise_license_businessScope));
        // Row 0 of each picker is chosen; the first test expects the MCC row to give 超市.
        pick(info, R.id.mcc_list, 0);
        tap(info.findViewById(R.id.enterprise_license_businessarea));
        pick(info, R.id.third_list, 0);
        ((EditText) info.findViewById(R.id.enterprise_license_code)).setText("91440300MA5F000001");
        ((EditText) info.findViewById(R.id.enterprise_license_merchantBusinessAddress)).setText("北京市朝阳区一路1号");
        ((EditText) info.findViewById(R.id.enterprise_idcard_mobile)).setText(account.mobile);
        // The screen is returned filled but not submitted, so callers can submit it and assert on
        // the outcome.
        return info;
    }

    /** Picks region and branch, types account and phone; the screen asks for the bank card's photo before it goes on. */
    private void settlement(Activity settle) throws Exception {
        tap(settle.findViewById(R.id.area_name));
        // Region first, since the branch picker's list is then loaded for it.
        pick(settle, R.id.third_list, 0);
        tap(settle.findViewById(R.id.bank_name));
        // Row -1 makes pick tap the branch picker's top bar button after its sub-bank list has
        // loaded.
        pick(settle, R.id.top_submit_tv, -1);
        ((EditText) settle.findViewById(R.id.jiesuanka)).setText("6222020200001234567");
        ((EditText) settle.findViewById(R.id.phone_nu)).setText(account.mobile);
        // Without the bank card photo the screen stops with a toast, which is asserted before the
        // photo is taken.
        tap(settle.findViewById(R.id.next));
        assertEquals("请上传银行卡照片", ShadowToast.getTextOfLatestToast());
        // Reading the bank card is detected through ImageContainer holding key "4" rather than
        // through a field on screen.
        photograph(settle, R.id.ivbank, BANK_CARD, () -> ImageContainer.INSTANCE.exist("4"));
    }

    /** Taps the photo slot and answers the camera with a picture of the card (its fields in a QR code). */
    private static void photograph(Activity screen, int slot, String card, java.util.concurrent.Callable<Boolean> read) throws Exception {
        // Resolves the slot by id and hands it to the View overload.
        photograph(screen, screen.findViewById(slot), card, read);
    }

    static void photograph(Activity screen, View slot, String card, java.util.concurrent.Callable<Boolean> read) throws Exception {
        tap(slot);
        // The tap must have queued a camera intent; the assertion message carries the latest toast
        // to show why it did not.
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertTrue("no camera; toast " + ShadowToast.getTextOfLatestToast(), camera != null);
        // The camera result carries the QR picture in the "data" extra; single quotes become
        // double so the card text is valid JSON.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", AppDriver.qrPicture(card.replace('\'', '"'))));
        // The caller's condition tells when the screen has read the picture; the message names the
        // card that was not read.
        assertTrue("read " + card, waitUntil(read));
    }

    /** The picker the screen started: set up, a row of its list tapped (or the view tapped), its result handed back. */
    static void pick(Activity screen, int view, int row) throws Exception {
        // Takes the picker's intent off the screen's started-activity queue, which also keeps
        // later queue reads free of it.
        Intent request = shadowOf(screen).getNextStartedActivity();
        Activity picker = AppDriver.build(request);
        View target = picker.findViewById(view);
        // A negative row means tapping the given view, for pickers chosen by a button, after their
        // sub-bank list has filled.
        if (row < 0) {
            assertTrue(waitUntil(() -> ((ListView) picker.findViewById(R.id.listView_subBank)).getCount() > 0));
            tap(target);
        } else {
            ListView list = (ListView) target;
            assertTrue(waitUntil(() -> list.getCount() > row));
            // If the row has no child view yet, the list itself stands in as the clicked view;
            // position and id are both the row.
            list.performItemClick(list.getChildCount() > row ? list.getChildAt(row) : list, row, row);
        }
        // The picker's result code and intent go back to the caller as if the picker had finished.
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Idling the main looper runs the screen's result handling before the caller reads its
        // fields.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * A second tap on a button: the app's repeat-tap guard compares System.currentTimeMillis (wall
     * time, which the looper's idleFor in AppDriver.tap does not move), so a user's pause is waited out.
     */
    static void tapAgain(View view) throws InterruptedException {
        Thread.sleep(900);
        tap(view);
    }

    /** The next screen; when there is none, what the user was told instead. */
    private static Activity advance(Activity from) throws Exception {
        // On failure the AssertionError is rethrown with the latest toast and dialog text, so the
        // test shows what the user saw instead of a next screen.
        try {
            return AppDriver.awaitNext(from);
        } catch (AssertionError e) {
            // There may be no dialog at all, and a dialog may lack a content view; both cases
            // leave content null.
            View content = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.content);
            throw new AssertionError(e.getMessage() + "; toast " + ShadowToast.getTextOfLatestToast()
                    + ", dialog " + (content == null ? null : ((TextView) content).getText()));
        }
    }

    /** The text of the message dialog shown after the dialog before. */
    private static String message(Dialog before) throws Exception {
        // Waits until a different dialog with a content view appears; comparing with before keeps
        // a stale dialog from matching.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.content) != null));
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
    }

    /**
     * Assumes the view with this id is a TextView; EditText fields are read the same way.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The stub's accessNode for the current account, read as a string.
     */
    private String node() {
        return account.merchant.get("accessNode").getAsString();
    }
}
