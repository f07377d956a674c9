/*
 * Modifies a merchant's base and account information through the information screen and carries
 * each change through review. `merchantInfo` seeds a merchant of a given level, with extra record
 * fields and stored pictures, logs in and opens the information screen from the Mine head. Each
 * test edits a form, submits it, has the backend approve or refuse it, and calls `resume` so the
 * screen rereads the review status. `pickFromGallery` registers a media provider holding one
 * picture and walks the chooser, album and image-grid screens, handing each result back by hand
 * with `returned`. Refused submissions reopen through the failed screen into the same form,
 * prefilled with what was refused.
 */
package com.jf.kdbpro.ui.activity.mine;

import static com.jf.kdbpro.AppDriver.tap;
import static com.jf.kdbpro.AppDriver.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.jf.kdbpro.AppDriver;
import com.jf.kdbpro.R;
import com.jf.kdbpro.stub.backend.BackendServer;
import com.jf.kdbpro.ui.activity.AccountInfoActivity;
import com.jf.kdbpro.ui.activity.ChangePhotoActivity;
import com.jf.kdbpro.ui.activity.ImageGridActivity;
import com.jf.kdbpro.ui.activity.MerchantInfoActivity;
import com.jf.kdbpro.ui.activity.MerchantOVRFailedActivity;
import com.jf.kdbpro.ui.activity.PhotosActivity;
import com.jf.kdbpro.util.ImageBucketLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/** The merchant's base and account information, modified from Mine (its head opens the information screen). */
@RunWith(RobolectricTestRunner.class)
public class ModifyMerchantInfoTest {
    /** A 1x1 PNG: the pictures the merchant's record holds. */
    private static final String PICTURE = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * Set by merchantInfo; tests address the backend by its mobile and read its merchant record
     * and pictures after each decision.
     */
    private BackendServer.Account account;

    /** A merchant of this level with these pictures, logged in: Mine, then its head → the information screen. */
    private Activity merchantInfo(String level, String[] pictures, String... fields) throws Exception {
        // The account seeds both ID dates, the reserved mobile 13800001111 and a bank card, so the
        // forms open prefilled.
        account = AppDriver.newAccount("accessNode", "1", "isTerminal", "1", "isRegistered", "1", "gradeMerchLevel", level,
                "merchName", "张三便利店", "signStatus", "1", "accountName", "张三", "accountIdCard", MerchantInfoJobsTest.ID_NO,
                "accountMobile", "13800001111", "accountCardNo", "6222020000000000001", "bankCode", "102100000030",
                "bankName", "中国工商银行北京朝阳支行", "accountIdcardStartTime", "20150101", "accountIdcardEndTime", "20350101");
        // `fields` must be key/value pairs: an odd count makes fields[i + 1] run past the end.
        // They are added straight to the merchant record after the account is created.
        for (int i = 0; i < fields.length; i += 2) {
            account.merchant.addProperty(fields[i], fields[i + 1]);
        }
        // Every named picture holds the same 1x1 PNG; any picture not named is absent from the
        // record, which the base-information test relies on.
        for (String p : pictures) {
            account.pictures.put(p, PICTURE);
        }
        Activity main = AppDriver.logInToMain(account);
        tap(main.findViewById(R.id.tab_mine));
        assertTrue(waitUntil(() -> "已签约".contentEquals(text(main, R.id.contract_status))));
        // The Mine head, not a row, opens the information screen.
        tap(main.findViewById(R.id.iv_minehead));
        Activity info = AppDriver.awaitNext(main);
        assertEquals(MerchantInfoActivity.class, info.getClass());
        return info;
    }

    private static CharSequence text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText();
    }

    /** Back on the information screen from the one it opened. */
    private static void resume(Activity a) {
        // Pausing then resuming makes the screen reload the review statuses shown in its rows.
        AppDriver.controller(a).pause().resume();
    }

    /** The screen the caller started for a result has finished: its result reaches the caller. */
    private static void returned(Activity caller, Activity callee) {
        // The callee must already have set its result and finished.
        assertTrue(callee.isFinishing());
        // The callee's own launch intent serves as the request, so the caller gets the result as
        // if the system had delivered it.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** The phone's gallery holds one picture in the album "Camera"; the user picks it through the photo chooser and the image grid. */
    private static byte[] pickFromGallery(Activity modify, int slot) throws Exception {
        // The file the provider points at; its bytes are what the test later expects the backend
        // to hold.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_0001.png");
        Files.write(file.toPath(), Base64.getDecoder().decode(PICTURE));
        // Any MediaStore query answers with this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                // The one row is the id, the file path and the album name, in that order.
                // MatrixCursor rejects a row whose length differs from the columns asked for, so
                // the app's query must request exactly three columns.
                MatrixCursor c = new MatrixCursor(columns);
                c.addRow(new Object[]{1, file.getPath(), "Camera"});
                return c;
            }

            @Override
            public String getType(Uri uri) {
                return "image/png";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // the app reads the albums once a process; Robolectric keeps what an earlier test read, this phone starts afresh
        ReflectionHelpers.setField(ImageBucketLoader.getInstance(), "buckets", null);
        tap(modify.findViewById(slot));
        Activity chooser = AppDriver.awaitNext(modify);
        assertEquals(ChangePhotoActivity.class, chooser.getClass());
        tap(chooser.findViewById(R.id.btn_albums));
        Activity albums = AppDriver.awaitNext(chooser);
        assertEquals(PhotosActivity.class, albums.getClass());
        GridView buckets = albums.findViewById(R.id.select_photos_gridview);
        // The first album is the only one, the "Camera" bucket built from the provider's row.
        buckets.performItemClick(buckets.getAdapter().getView(0, null, buckets), 0, 0);
        Activity grid = AppDriver.awaitNext(albums);
        assertEquals(ImageGridActivity.class, grid.getClass());
        GridView images = grid.findViewById(R.id.gridview);
        // Picking the only image finishes the grid with its result.
        images.performItemClick(images.getAdapter().getView(0, null, images), 0, 0);
        // Results travel back in reverse order of opening: grid to albums, albums to chooser,
        // chooser to the form.
        returned(albums, grid);
        returned(chooser, albums);
        returned(modify, chooser);
        return Files.readAllBytes(file.toPath());
    }

    /**
     * An individual merchant (level 3) modifies the base information: its record lacks the hand-held ID photo,
     * which the submission needs; picked from the gallery, the modification goes to review, where the row only tells so.
     * The email stays as the signed contract names it.
     */
    @Test
    public void baseInformationIsModifiedAndReviewed() throws Exception {
        // A level-3 record without a hand-held ID picture; the mcc and business scope prefill the
        // form.
        Activity info = merchantInfo("3", new String[]{"idFront", "idBack", "bankCard"}, "mccName", "便利店", "busiScope", "日用百货");
        // Before any submission the status reads "暂无审核记录".
        assertTrue(waitUntil(() -> "暂无审核记录".contentEquals(text(info, R.id.verifyStatus))));
        tap(info.findViewById(R.id.rl_base_info));
        Activity modify = AppDriver.awaitNext(info);
        assertEquals(ModifyMerchantInfoActivity.class, modify.getClass());
        assertTrue(waitUntil(() -> "便利店".contentEquals(text(modify, R.id.tv_merchant_mcc))));
        assertEquals("张三便利店", text(modify, R.id.tv_merchant_naem).toString());
        // The email field is disabled, so it cannot be edited here.
        assertFalse(modify.findViewById(R.id.tv_merchant_merchEmail).isEnabled()); // the signed contract names the email

        ((TextView) modify.findViewById(R.id.et_busi_scope_baseinput)).setText("日用百货、烟酒");
        tap(modify.findViewById(R.id.comm_modify_merchant_info_commit));
        // The first commit is stopped by a dialog asking for the hand-held ID photo, not by a
        // toast.
        assertTrue(AppDriver.awaitDialog("请上传手持身份证照片"));
        byte[] picked = pickFromGallery(modify, R.id.modify_merchant_info_hand_photo);
        tap(modify.findViewById(R.id.comm_modify_merchant_info_commit));
        assertTrue(waitUntil(modify::isFinishing));

        resume(info);
        // After the submit, the row shows the pending status, and tapping it gives a toast instead
        // of opening the form.
        assertTrue(waitUntil(() -> "待审核".contentEquals(text(info, R.id.verifyStatus))));
        tap(info.findViewById(R.id.rl_base_info));
        assertEquals("资料审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
        // Approval writes the new scope and the picked picture into the record.
        AppDriver.backend().decideBaseInfo(account.mobile, true, "");
        assertEquals("日用百货、烟酒", account.merchant.get("busiScope").getAsString());
        // The stored picture is Base64 that may contain line breaks, which the MIME decoder skips;
        // the bytes must equal the gallery file's.
        assertArrayEquals(picked, Base64.getMimeDecoder().decode(account.pictures.get("handHeldId")));
        resume(info);
        assertTrue(waitUntil(() -> "审核通过".contentEquals(text(info, R.id.verifyStatus))));
    }

    /**
     * An enterprise merchant (level 1: licence, legal person, door and scene photos) modifies its licence address;
     * refused, the reason shows, and the refused submission comes back to be mended and resubmitted.
     */
    @Test
    public void refusedBaseInformationIsResubmitted() throws Exception {
        // Level 1 is seeded with the licence, door and scene pictures plus the legal person's and
        // licence's fields, so the commit below needs no further picture.
        Activity info = merchantInfo("1", new String[]{"idFront", "idBack", "bankCard", "license", "door", "scene"},
                "licenseNo", "91110105MA00000001", "licenseAddr", "北京市朝阳区建国路1号", "legalName", "张三",
                "legalCertNo", MerchantInfoJobsTest.ID_NO, "legalCertnoStartTime", "20150101", "legalCertnoEndTime", "20350101",
                "licenseStartTime", "20200101", "licenseEndTime", "99991231", "busiScope", "日用百货");
        assertTrue(waitUntil(() -> "暂无审核记录".contentEquals(text(info, R.id.verifyStatus))));
        tap(info.findViewById(R.id.rl_base_info));
        Activity modify = AppDriver.awaitNext(info);
        // The form has loaded once the end-date field shows "长期"; edits made earlier could be
        // overwritten.
        assertTrue(waitUntil(() -> "长期".contentEquals(text(modify, R.id.tv_modify_merchant_cert_no_end_date))));
        ((TextView) modify.findViewById(R.id.et_licence_addressInput)).setText("北京市朝阳区建国路2号");
        tap(modify.findViewById(R.id.comm_modify_merchant_info_commit));
        assertTrue(waitUntil(modify::isFinishing));

        AppDriver.backend().decideBaseInfo(account.mobile, false, "营业执照地址与执照不符");
        resume(info);
        // After the refusal the row reads "已驳回", and tapping it now opens the failed screen
        // instead of the form.
        assertTrue(waitUntil(() -> "已驳回".contentEquals(text(info, R.id.verifyStatus))));
        tap(info.findViewById(R.id.rl_base_info));
        Activity failed = AppDriver.awaitNext(info);
        assertEquals(MerchantOVRFailedActivity.class, failed.getClass());
        assertEquals("未通过原因：营业执照地址与执照不符", text(failed, R.id.reason).toString());
        tap(failed.findViewById(R.id.done));
        Activity again = AppDriver.awaitNext(failed);
        assertEquals(ModifyMerchantInfoActivity.class, again.getClass());
        // The reopened form is filled from the refused submission, so it shows the edited address,
        // not the original one.
        assertTrue(waitUntil(() -> "北京市朝阳区建国路2号".contentEquals(text(again, R.id.et_licence_addressInput))));
        ((TextView) again.findViewById(R.id.et_licence_addressInput)).setText("北京市朝阳区建国路3号");
        tap(again.findViewById(R.id.comm_modify_merchant_info_commit));
        assertTrue(waitUntil(again::isFinishing));

        AppDriver.backend().decideBaseInfo(account.mobile, true, "");
        // Only the last resubmission's address is stored once approved.
        assertEquals("北京市朝阳区建国路3号", account.merchant.get("licenseAddr").getAsString());
        // The licence end date passes through both submissions unchanged.
        assertEquals("99991231", account.merchant.get("licenseEndTime").getAsString());
    }

    /**
     * The account information of a merchant of level 2 (level 3's path differs only in the endpoint's letter): a new reserved mobile goes to review; refused, the reason shows and the refused
     * submission comes back, where a new card number is typed and resubmitted; approved, the record holds both.
     */
    @Test
    public void accountInformationIsModifiedAndResubmitted() throws Exception {
        // Level 2 with no stored pictures, since the account form asks for none.
        Activity info = merchantInfo("2", new String[0]);
        assertTrue(waitUntil(() -> "暂无审核记录".contentEquals(text(info, R.id.accountStatus))));
        tap(info.findViewById(R.id.rl_account_info));
        Activity edit = AppDriver.awaitNext(info);
        assertEquals(AccountInfoActivity.class, edit.getClass());
        // The reserved mobile 13800001111 is shown with its middle four digits masked.
        assertTrue(waitUntil(() -> "138****1111".contentEquals(text(edit, R.id.mobile))));
        assertEquals("中国工商银行北京朝阳支行", text(edit, R.id.bankName).toString());
        ((TextView) edit.findViewById(R.id.mobile)).setText("13900002222");
        tap(edit.findViewById(R.id.commit));
        assertTrue(waitUntil(edit::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        AppDriver.backend().decideAccountInfo(account.mobile, false, "银行卡与预留手机号不符");
        resume(info);
        assertTrue(waitUntil(() -> "已驳回".contentEquals(text(info, R.id.accountStatus))));
        tap(info.findViewById(R.id.rl_account_info));
        Activity failed = AppDriver.awaitNext(info);
        assertEquals("未通过原因：银行卡与预留手机号不符", text(failed, R.id.reason).toString());
        tap(failed.findViewById(R.id.done));
        Activity again = AppDriver.awaitNext(failed);
        assertEquals(AccountInfoActivity.class, again.getClass());
        // The refused submission comes back with its new mobile, masked the same way: 13900002222
        // shows as 139****2222.
        assertTrue(waitUntil(() -> "139****2222".contentEquals(text(again, R.id.mobile))));
        ((TextView) again.findViewById(R.id.cardNo)).setText("6222020000000000002");
        tap(again.findViewById(R.id.commit));
        assertTrue(waitUntil(again::isFinishing));

        // Approval stores the mobile from the first submission and the card number from the
        // second, both from one approved resubmission.
        AppDriver.backend().decideAccountInfo(account.mobile, true, "");
        assertEquals("13900002222", account.merchant.get("accountMobile").getAsString());
        // The typed card number is stored under bankAccountNo, not accountCardNo.
        assertEquals("6222020000000000002", account.merchant.get("bankAccountNo").getAsString());
        resume(info);
        assertTrue(waitUntil(() -> "审核通过".contentEquals(text(info, R.id.accountStatus))));
    }
}
