/*
 * Walks an individual merchant through authentication against the backend stub: type choice, ID
 * and bank card entry read by OCR, the liveness step with its hand-held photo fallback, shop
 * details, the H5 contract and the review, then a rejected merchant redoing its photos. Each step
 * asserts both the on-screen messages and the fields the stub stored on account.merchant, where
 * accessNode moves from step to step. The private helpers stand in for the user and the system:
 * tap respects the app's wall-clock repeat guard, photograph answers the camera, and pickArea and
 * returnResult drive pickers and hand their results back by hand.
 */
package com.jf.kdbpro.ui.activity.auth.c1;

import static com.jf.kdbpro.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jf.kdbpro.AppDriver;
import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.AppConstants;
import com.jf.kdbpro.stub.backend.BackendServer;
import com.jf.kdbpro.ui.activity.auth.SelectMerTypeAct;
import com.jf.kdbpro.ui.activity.mine.SelectedAreaActivity;
import com.jf.kdbpro.ui.activity.scan.ScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Individual merchant authentication, from login with an unauthenticated account to the review
 * result, and the re-edit after a rejection. Card photos carry what OCR reads as a QR code (the
 * backend replacement's OCR reads it).
 */
@RunWith(RobolectricTestRunner.class)
public class C1AuthTest {
    /**
     * Last tap time per view in wall-clock milliseconds; weak keys let views of finished screens
     * be collected.
     */
    private static final Map<View, Long> lastTaps = new WeakHashMap<>();
    /**
     * The contents the test's photos carry, which the stub's OCR returns as card fields: ID front,
     * ID back and bank card.
     */
    private static final String FRONT = "{\"card\":\"idFront\",\"name\":\"张三\",\"idNo\":\"440305199001011234\",\"address\":\"深圳市南山区科技园1号\"}";
    private static final String BACK = "{\"card\":\"idBack\",\"validBegin\":\"20200101\",\"validEnd\":\"20300101\"}";
    private static final String BANK = "{\"card\":\"bank\",\"cardNo\":\"6222020200112233445\"}";

    /**
     * Repeated before each test so every test starts with the same ABI list, storage location and
     * granted permissions.
     */
    @Before
    public void phone() {
        // An ARM phone with the camera and storage granted (the face screen refuses x86 phones).
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"arm64-v8a"});
        // The app took its photo folder (AppConstants) from the external storage of the test that
        // loaded it first: the phone's storage stays there, so the FileProvider shares the camera's file.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.ROOT_DIR).getParentFile().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void personalMerchantGoesThroughEveryStepToApproval() throws Exception {
        BackendServer backend = AppDriver.backend();
        // An account made with no fields is unauthenticated, and its login lands on the
        // merchant-type screen.
        BackendServer.Account account = AppDriver.newAccount();
        Activity type = AppDriver.logIn(account);
        assertTrue(type instanceof SelectMerTypeAct);
        tap(type.findViewById(R.id.clC1));
        tap(type.findViewById(R.id.next));

        Activity identity = AppDriver.awaitNext(type);
        View id = identity.findViewById(R.id.blockId), bank = identity.findViewById(R.id.blockBank);
        // Submitting with nothing filled is refused by a toast, and the end date cannot be picked
        // before a start date.
        tap(identity.findViewById(R.id.finish));
        assertEquals("请上传身份证照片", ShadowToast.getTextOfLatestToast());
        tap(id.findViewById(R.id.endTime));
        assertEquals("请选择开始日期", ShadowToast.getTextOfLatestToast());
        photograph(identity, R.id.idz, "card_pic.jpg", FRONT);
        // OCR fills the fields after the upload, so the name is awaited; the ID number is filled
        // by then.
        assertTrue(waitUntil(() -> text(id, R.id.name).equals("张三")));
        assertEquals("440305199001011234", text(id, R.id.account));
        photograph(identity, R.id.idf, "card_pic.jpg", BACK);
        // From the back side's validBegin and validEnd the screen shows the span as 10年 and the
        // start as validBegin.
        assertTrue(waitUntil(() -> text(id, R.id.endTime).equals("10年")));
        assertEquals("20200101", text(id, R.id.startTime));
        photograph(identity, R.id.bank, "card_pic.jpg", BANK);
        assertTrue(waitUntil(() -> text(bank, R.id.jiesuanka).equals("6222020200112233445")));
        ((EditText) bank.findViewById(R.id.phone_nu)).setText(account.mobile);
        // With cards and phone filled, the bank branch is what is still missing, reported in a
        // dialog that message() reads.
        tap(identity.findViewById(R.id.finish));
        assertTrue(waitUntil(() -> message().equals("请选择开户支行")));
        tap(bank.findViewById(R.id.bank_s));
        assertEquals("请先选择省市区", ShadowToast.getTextOfLatestToast());
        // Province row 2 and city row 1 of the stub's lists give the area text checked below; the
        // branch picker only opens once an area is chosen.
        pickArea(identity, bank.findViewById(R.id.area_s), 2, 1);
        assertEquals("广东省深圳市", text(bank, R.id.area_name));
        tap(bank.findViewById(R.id.bank_s));
        Activity banks = AppDriver.awaitNext(identity);
        ListView subBanks = banks.findViewById(R.id.listView_subBank);
        // The stub offers one branch; top_submit_tv accepts it and returnResult hands the choice
        // back.
        assertTrue(waitUntil(() -> subBanks.getAdapter().getCount() == 1));
        tap(banks.findViewById(R.id.top_submit_tv));
        returnResult(identity, banks);
        assertEquals("中国工商银行深圳南山支行", text(bank, R.id.bank_name));
        tap(identity.findViewById(R.id.finish));

        Activity face = AppDriver.awaitNext(identity);
        // Submitting the identity step moves accessNode to 4 and stores the ID end date from
        // validEnd and the chosen branch's bankCode.
        assertEquals("4", account.merchant.get("accessNode").getAsString());
        assertEquals("20300101", account.merchant.get("accountIdcardEndTime").getAsString());
        assertEquals("102584000010", account.merchant.get("bankCode").getAsString());
        // Liveness: the SDK refuses its licence, and the app offers the hand-held ID photo instead.
        tap(face.findViewById(R.id.inImage));
        assertEquals("活体检测授权失败", ShadowToast.getTextOfLatestToast());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // Accepting the offer turns the face screen into a hand-held photo slot titled with the
        // name OCR read.
        offer.findViewById(R.id.okButton).performClick();
        assertEquals("上传手持身份证照片(张三)", text(face, R.id.tvauthName));
        tap(face.findViewById(R.id.finish));
        assertEquals("请上传手持身份证照片", ShadowToast.getTextOfLatestToast());
        // this camera app answers with an extras bundle that holds no thumbnail: the photo is in the file
        tap(face.findViewById(R.id.inImage));
        AppDriver.photograph(face, "kdbprocard_pic.jpg", "hand-held", new Intent().putExtras(new Bundle()));
        assertTrue(waitUntil(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(account.pictures.containsKey("handHeldId"));
        tap(face.findViewById(R.id.finish));

        Activity open = AppDriver.awaitNext(face);
        // After the hand-held photo accessNode is 5, the step asking for SN, MCC, address and
        // profession.
        assertEquals("5", account.merchant.get("accessNode").getAsString());
        // scanning the SN asks for the camera first; the user allows it and the scanner opens
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        tap(open.findViewById(R.id.btn_scan));
        ShadowActivity.PermissionsRequest asked = shadowOf(open).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        open.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        AppDriver.awaitStarted(open, ScanActivity.class);
        ((EditText) open.findViewById(R.id.tvsnNo)).setText("00003100000123");
        tap(open.findViewById(R.id.mccOne));
        Activity mccs = AppDriver.awaitNext(open);
        RecyclerView list = mccs.findViewById(R.id.recycler_view);
        // A RecyclerView binds no rows until it is laid out, so layout() sizes it before the row
        // at position 2 is tapped.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 5));
        layout(list);
        tap(list.findViewHolderForAdapterPosition(2).itemView);
        returnResult(open, mccs);
        pickArea(open, open.findViewById(R.id.address), 0, 0);
        // Rows 0 and 0 give 北京市北京市; the address text may go on after it, hence startsWith.
        assertTrue(text(open, R.id.address).startsWith("北京市北京市"));
        tap(open.findViewById(R.id.profession));
        Activity professions = AppDriver.awaitNext(open);
        ListView kinds = professions.findViewById(R.id.son_list);
        assertTrue(waitUntil(() -> kinds.getAdapter().getCount() == 2));
        // performItemClick needs a row view; getView with no view to reuse builds one for row 0.
        kinds.performItemClick(kinds.getAdapter().getView(0, null, kinds), 0, 0);
        tap(professions.findViewById(R.id.top_submit_tv));
        returnResult(open, professions);
        assertEquals("工程技术人员", text(open, R.id.profession));
        ((EditText) open.findViewById(R.id.addressDetail)).setText("朝阳路8号");
        ((EditText) open.findViewById(R.id.companyDetail)).setText("张三便利店");
        tap(open.findViewById(R.id.check_xuan));
        tap(open.findViewById(R.id.next));

        Activity agree = AppDriver.awaitNext(open);
        // Finishing this step sets accessNode to S and stores mcc 5812, from MCC row 2, and
        // profession 21300, from the first profession.
        assertEquals("S", account.merchant.get("accessNode").getAsString());
        assertEquals("5812", account.merchant.get("mcc").getAsString());
        assertEquals("21300", account.merchant.get("profession").getAsString());
        // The agreement screen puts its WebView first in layout_container; a loaded URL means the
        // contract page was requested.
        WebView page = (WebView) ((ViewGroup) agree.findViewById(R.id.layout_container)).getChildAt(0);
        assertTrue(waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null));
        // The merchant signs on the H5 page, which then goes to its success address.
        backend.signContract(account.mobile);
        // The stub records the signature, then the WebViewClient is handed the success address,
        // the loaded URL plus &result=success, which moves the app on to the result screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, shadowOf(page).getLastLoadedUrl() + "&result=success");

        Activity result = AppDriver.awaitNext(agree);
        assertTrue(waitUntil(() -> text(result, R.id.tv_header_tishi).equals("已提交，审核中")));
        // Approving the review on the stub and tapping btn_top refreshes the screen to 审核成功, with
        // accessNode 1.
        backend.decideReview(account.mobile, true, null);
        tap(result.findViewById(R.id.btn_top));
        assertTrue(waitUntil(() -> text(result, R.id.tv_header_tishi).equals("审核成功")));
        assertEquals("1", account.merchant.get("accessNode").getAsString());
    }

    @Test
    public void rejectedMerchantRetakesThePhotosAndGoesBackToReview() throws Exception {
        // A merchant at accessNode 3 whose review was rejected logs straight into the result
        // screen, which shows the stub's reason.
        BackendServer.Account account = AppDriver.newAccount("accessNode", "3", "gradeMerchLevel", "3", "legalName", "张三");
        AppDriver.backend().decideReview(account.mobile, false, "身份证照片模糊");
        Activity result = AppDriver.logIn(account);
        assertTrue(result instanceof C1AuthResultAct);
        assertTrue(waitUntil(() -> text(result, R.id.tv_smalltext).equals("未通过原因：\n身份证照片模糊")));
        // On a rejected result btn_top opens the re-edit screen.
        tap(result.findViewById(R.id.btn_top));

        Activity reject = AppDriver.awaitNext(result);
        tap(reject.findViewById(R.id.finish));
        assertEquals("请上传手持身份证照片", ShadowToast.getTextOfLatestToast());
        photograph(reject, R.id.inHand, "kdbprocard_pic.jpg", "hand-held");
        // A photo OCR cannot read is refused and its slot stays empty.
        photograph(reject, R.id.idcardz, "kdbprocard_pic.jpg", BACK);
        assertTrue(waitUntil(() -> message().contains("人像面")));
        tap(reject.findViewById(R.id.finish));
        assertEquals("请上传身份证人像面照片", ShadowToast.getTextOfLatestToast());
        photograph(reject, R.id.idcardz, "kdbprocard_pic.jpg", FRONT);
        ImageView back = reject.findViewById(R.id.idcardf);
        // The blank drawable is kept so the wait below can tell when the back photo has been set.
        Drawable blank = back.getDrawable();
        photograph(reject, R.id.idcardf, "kdbprocard_pic.jpg", BACK);
        assertTrue(waitUntil(() -> back.getDrawable() != blank));
        tap(reject.findViewById(R.id.finish));

        Activity again = AppDriver.awaitNext(reject);
        assertTrue(again instanceof C1AuthResultAct);
        // Resubmitting leaves accessNode at 3 and returns to the result screen, under review
        // again.
        assertEquals("3", account.merchant.get("accessNode").getAsString());
        assertTrue(account.pictures.containsKey("handHeldId"));
        assertTrue(waitUntil(() -> text(again, R.id.tv_header_tishi).equals("已提交，审核中")));
    }

    /**
     * AppDriver.tap, but a tap on a view tapped less than 850 ms ago waits out the rest first: the
     * app's repeat-tap guards read the wall clock (System.currentTimeMillis), which idling does not move.
     */
    private static void tap(View view) throws InterruptedException {
        // Example: a view tapped 300 ms ago sleeps 550 ms more; one never tapped, or tapped 850 ms
        // or more ago, is tapped at once.
        Long last = lastTaps.get(view);
        if (last != null && System.currentTimeMillis() - last < 850) {
            Thread.sleep(850 - (System.currentTimeMillis() - last));
        }
        AppDriver.tap(view);
        // The time is stored after the tap, so the 850 ms count from when the tap ended.
        lastTaps.put(view, System.currentTimeMillis());
    }

    /** Taps the photo slot, and the camera writes a picture of the QR code of content to the file the app named. */
    private static void photograph(Activity activity, int slot, String fileName, String content) throws Exception {
        tap(activity.findViewById(slot));
        // AppDriver.photograph answers the camera request this tap made, writing content into the
        // named file.
        AppDriver.photograph(activity, fileName, content);
    }

    /** Opens the area picker with the view, picks the province and city at these rows and hands the choice back. */
    private static void pickArea(Activity from, View opener, int province, int city) throws Exception {
        tap(opener);
        Activity areas = AppDriver.awaitNext(from);
        assertTrue(areas instanceof SelectedAreaActivity);
        ListView provinces = areas.findViewById(R.id.father_list), cities = areas.findViewById(R.id.son_list);
        // the user waits for the screen to settle (the first province's cities shown), else that late reply replaces the chosen one's
        assertTrue(waitUntil(() -> provinces.getAdapter().getCount() == 3 && cities.getAdapter().getCount() > 0));
        provinces.performItemClick(provinces.getAdapter().getView(province, null, provinces), province, province);
        // A province tap reloads the cities, so their count is awaited again before row city is
        // clicked.
        assertTrue(waitUntil(() -> cities.getAdapter().getCount() > city));
        cities.performItemClick(cities.getAdapter().getView(city, null, cities), city, city);
        returnResult(from, areas);
    }

    /** The picker has finished: its result goes back to the screen that started it. */
    private static void returnResult(Activity caller, Activity picker) throws Exception {
        assertTrue(waitUntil(picker::isFinishing));
        // The finished picker's result is passed back by hand, with the picker's own intent as the
        // request, its result code and its data.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The message of the app's dialog on top ("" when none shows). */
    private static String message() {
        // Searches shown dialogs newest first and takes the first still showing that has the app's
        // content view; dismissed dialogs and dialogs without that view are skipped.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog.isShowing() && dialog.findViewById(R.id.content) != null) {
                return ((TextView) dialog.findViewById(R.id.content)).getText().toString();
            }
        }
        return "";
    }

    /**
     * An exact 1080 by 1920 measure and layout, enough for the rows tapped by position to be
     * bound.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The same lookup within one view, used where the identity screen's blocks are searched
     * separately.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
