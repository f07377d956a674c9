/*
 * Covers two Mine-tab jobs with a real login: renewing an expiring ID document, and resubmitting
 * merchant information the operator refused. `mine` seeds a level-3 individual merchant with extra
 * record fields, logs in, gets past a lock screen if one appears and opens the Mine tab; each test
 * then works the screens, lets the backend decide the review, and calls `resume` on main so Mine
 * refreshes its statuses. `account` is set by `mine` and later read for the mobile and the stored
 * record. `cameraReady` is called after the first refused submit and before any photo is taken.
 */
package com.jf.kdbpro.ui.activity.mine;

import static com.jf.kdbpro.AppDriver.cameraReady;
import static com.jf.kdbpro.AppDriver.tap;
import static com.jf.kdbpro.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.jf.kdbpro.AppDriver;
import com.jf.kdbpro.R;
import com.jf.kdbpro.stub.backend.BackendServer;
import com.jf.kdbpro.ui.activity.ActivityLockviewActivity;
import com.jf.kdbpro.ui.activity.MainActivity;
import com.jf.kdbpro.ui.activity.MerchantOVRFailedActivity;
import com.jf.kdbpro.ui.activity.MerchantOVRResetActivity;
import com.jf.kdbpro.ui.activity.UpdateExpirseInfoAct;
import com.jf.kdbpro.ui.fragment.main.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The ID document renewal and the merchant information review, from Mine after a real login. */
@RunWith(RobolectricTestRunner.class)
public class MerchantInfoJobsTest {
    /**
     * Shared with ModifyMerchantInfoTest, which seeds the same ID number.
     */
    static final String ID_NO = "110101199001011234";

    /**
     * Set by mine; its merchant record and pictures are read back after each submission and
     * decision.
     */
    private BackendServer.Account account;

    /** An authenticated individual merchant (level 3), logged in, on the Mine tab. */
    private Activity mine(String... fields) throws Exception {
        // The first 16 slots hold the 8 default key/value pairs; the caller's fields follow, so
        // they come after the defaults in the list passed to newAccount.
        String[] all = new String[fields.length + 16];
        System.arraycopy(new String[]{"accessNode", "1", "isTerminal", "1", "isRegistered", "1", "gradeMerchLevel", "3",
                "merchName", "张三便利店", "signStatus", "1", "accountName", "张三", "accountIdCard", ID_NO}, 0, all, 0, 16);
        System.arraycopy(fields, 0, all, 16, fields.length);
        account = AppDriver.newAccount(all);
        Activity screen = AppDriver.logIn(account);
        // No lock status is seeded here, so login may show the gesture lock screen; backing out of
        // it leads on to the main screen.
        if (screen instanceof ActivityLockviewActivity) {
            screen.onBackPressed();
            screen = AppDriver.awaitNext(screen);
        }
        assertEquals(MainActivity.class, screen.getClass());
        Activity main = screen;
        tap(main.findViewById(R.id.tab_mine));
        // Mine has loaded the merchant once the contract status reads as signed.
        assertTrue(waitUntil(() -> "已签约".contentEquals(text(main, R.id.contract_status))));
        return main;
    }

    private static CharSequence text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText();
    }

    /** The user taps `side` and the camera takes a picture of a card: the QR code the OCR replacement reads. */
    private static void photograph(Activity a, int side, String card) throws Exception {
        // Uses the camera file name the ID and card screens read.
        photograph(a, side, card, "kdbprocard_pic.jpg");
    }

    /**
     * `fileName` lets a caller supply the file name its screen expects.
     */
    private static void photograph(Activity a, int side, String card, String fileName) throws Exception {
        tap(a.findViewById(side));
        AppDriver.photograph(a, fileName, card);
    }

    private static void resume(Activity a) {
        // performResume also resumes the fragments (onPostResume), which the tab's refresh rests on
        ReflectionHelpers.callInstanceMethod(a, "performPause");
        ReflectionHelpers.callInstanceMethod(a, "performResume", ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(String.class, "back"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Mine shows the ID as due; both sides are photographed and read, the renewal waits in review, the operator approves it. */
    @Test
    public void anExpiringIdIsRenewedAfterReview() throws Exception {
        // An ID end date of 20200101 is already past, so Mine marks the ID as due for update.
        Activity main = mine("certEndDate", "20200101", "accountIdcardStartTime", "20000101", "accountIdcardEndTime", "20200101");
        assertTrue(waitUntil(() -> "待更新".contentEquals(text(main, R.id.updatepriseStatus))));
        tap(main.findViewById(R.id.rlUpdateInfo));
        Activity update = AppDriver.awaitNext(main);
        assertEquals(UpdateExpirseInfoAct.class, update.getClass());

        tap(update.findViewById(R.id.finish));
        // Submitting with no photos is refused; the camera is only made ready after this.
        assertEquals("请上传身份证照片", ShadowToast.getTextOfLatestToast());
        cameraReady();
        photograph(update, R.id.idz, "{\"card\":\"idFront\",\"name\":\"张三\",\"idNo\":\"" + ID_NO + "\"}");
        // The front side's read fills the ID number field.
        assertTrue(waitUntil(() -> ID_NO.contentEquals(text(update, R.id.account))));
        photograph(update, R.id.idf, "{\"card\":\"idBack\",\"validBegin\":\"20200101\",\"validEnd\":\"20400101\"}");
        // The back side runs from 20200101 to 20400101, which the screen shows as a 20-year
        // validity, and the start date is copied verbatim.
        assertTrue(waitUntil(() -> "20年".contentEquals(text(update, R.id.endTime))));
        assertEquals("20200101", text(update, R.id.startTime).toString());
        tap(update.findViewById(R.id.finish));
        assertTrue(waitUntil(update::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The stored end date is unchanged while the renewal is in review.
        assertEquals("20200101", account.merchant.get("certEndDate").getAsString());

        resume(main);
        // Mine's status shows "审核中" after the submission, and becomes empty once the operator
        // approves.
        assertTrue(waitUntil(() -> "审核中".contentEquals(text(main, R.id.updatepriseStatus))));
        AppDriver.backend().decideCertReplace(account.mobile, true, "");
        resume(main);
        assertTrue(waitUntil(() -> "".contentEquals(text(main, R.id.updatepriseStatus))));
        // Approval copies the back side's end date into the record.
        assertEquals("20400101", account.merchant.get("accountIdcardEndTime").getAsString());
    }

    /** The refused information opens from Mine with the operator's reason; a retaken photo and the address go back to review. */
    @Test
    public void refusedInformationIsResubmittedFromMine() throws Exception {
        // An audit operation of "2" with an opinion seeds refused information, and that opinion is
        // shown as the reason.
        Activity main = mine("supply_auditOperation", "2", "supply_auditOpinion", "门头照片不清晰");
        // the user taps once the review progress has come (before it the app's own tap handler has nothing to read)
        Object mineTab = ((MainActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get();
        // Reads the Mine fragment's private progressInformation field and waits until it is set.
        assertTrue(waitUntil(() -> ReflectionHelpers.getField(mineTab, "progressInformation") != null));
        tap(main.findViewById(R.id.ovr_info_));
        Activity failed = AppDriver.awaitNext(main);
        assertEquals(MerchantOVRFailedActivity.class, failed.getClass());
        // The failed screen prefixes the operator's opinion with "未通过原因：".
        assertEquals("未通过原因：门头照片不清晰", text(failed, R.id.reason).toString());
        tap(failed.findViewById(R.id.done));
        Activity reset = AppDriver.awaitNext(failed);
        assertEquals(MerchantOVRResetActivity.class, reset.getClass());

        tap(reset.findViewById(R.id.commit));
        // The first commit is refused until the flagged picture is retaken.
        assertEquals("请修改问题图片！", ShadowToast.getTextOfLatestToast());
        cameraReady();
        // The card JSON here is just "shop", and the file name is the one this screen reads.
        photograph(reset, R.id.add_account, "shop", "people_fc.jpg");
        tap(reset.findViewById(R.id.commit));
        // With the picture replaced, the install address is the next required field.
        assertEquals("请输入装机地址", ShadowToast.getTextOfLatestToast());
        ((TextView) reset.findViewById(R.id.add_addr)).setText("北京市朝阳区建国路1号");
        tap(reset.findViewById(R.id.commit));
        assertTrue(waitUntil(reset::isFinishing));
        assertEquals("信息修改成功！", ShadowToast.getTextOfLatestToast());
        // The resubmission sets the audit operation back to "1" and stores the new picture under
        // "supply2".
        assertEquals("1", account.merchant.get("supply_auditOperation").getAsString());
        assertTrue(account.pictures.containsKey("supply2"));

        resume(main);
        // Taps inside the wait, because the row answers only after the resumed tab has reloaded
        // its progress; it passes once the tap shows the pending-review toast.
        assertTrue(waitUntil(() -> { tap(main.findViewById(R.id.ovr_info_)); return "信息待审核！".equals(ShadowToast.getTextOfLatestToast()); }));
    }
}
