/*
 * Drives an enterprise's settlement-account change end to end through the real screens.
 * `settlementCard` seeds an authenticated enterprise, logs in and opens the settlement card screen
 * from Mine; each test then fills the change form, submits it, has the backend approve or refuse
 * it, and reopens the card screen to read the outcome. `pick` and `photograph` stand in for the
 * user on the bank pickers and the camera. `reopen` and `resume` bring the card screen back so it
 * reloads. `account` and `main` are set by `settlementCard` and read by the later steps, so it
 * must run first in every test.
 */
package com.jf.kdbpro.ui.activity.mine;

import static com.jf.kdbpro.AppDriver.tap;
import static com.jf.kdbpro.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jf.kdbpro.AppDriver;
import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.NorroVanApplication;
import com.jf.kdbpro.common.bean.ImageContainer;
import com.jf.kdbpro.stub.backend.BackendServer;
import com.jf.kdbpro.ui.activity.MainActivity;
import com.jf.kdbpro.ui.activity.auth.enterprise.ChangeEnterPriseSettleAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** An authenticated enterprise changes its settlement account from Mine; the change waits for the operator. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseSettleChangeTest {
    /**
     * Set by settlementCard; the tests read its mobile to address backend decisions and its
     * merchant record to check what was stored.
     */
    private BackendServer.Account account;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the camera must be ready before any photo slot is tapped.
        AppDriver.cameraReady();
        ImageContainer.INSTANCE.clear(); // process-wide: earlier tests' screens were never destroyed
    }

    /** An enterprise at the end of its authentication (node 1, level 1) settling as `settleType`, from Mine to its settlement card screen. */
    private Activity settlementCard(String settleType) throws Exception {
        // A settle type of "2" seeds account type "G" and any other value seeds "S". The bank
        // account number ends in 0001, which the card screen shows masked.
        account = AppDriver.newAccount("accessNode", "1", "isTerminal", "1", "isRegistered", "1", "gradeMerchLevel", "1",
                "signStatus", "1", "merchName", "好运商贸有限公司", "legalName", "张三", "accountName", "好运商贸有限公司",
                "settleType", settleType, "accountType", "2".equals(settleType) ? "G" : "S",
                "bankName", "中国农业银行北京分行", "bankAccountNo", "11010012340001");
        // Marks a gesture lock as already set for this mobile, so login lands on MainActivity
        // (asserted just below) rather than a lock screen.
        NorroVanApplication.dataStore.put("lock_status" + account.mobile, true);
        main = AppDriver.logIn(account);
        assertEquals(MainActivity.class, main.getClass());
        tap(main.findViewById(R.id.tab_mine));
        // The Mine tab has loaded the merchant once the contract status shows as signed; tapping
        // earlier could act on an empty tab.
        assertTrue(waitUntil(() -> "已签约".contentEquals(text(main, R.id.contract_status))));
        tap(main.findViewById(R.id.rl_merchant_info));
        // The merchant row leads to the settlement card screen for this account.
        Activity sk = AppDriver.awaitNext(main);
        assertEquals(SkCardManageAct.class, sk.getClass());
        return sk;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** An enterprise's new settlement account: a new corporate account with its opening licence photographed goes to review; approved, it is the card shown. */
    @Test
    public void aCorporateAccountIsChangedAfterReview() throws Exception {
        Activity sk = settlementCard("2");
        // Shows the seeded account number, 11010012340001, masked to its last four digits.
        assertTrue(waitUntil(() -> "**** **** **** 0001".equals(text(sk, R.id.bank_card))));
        tap(sk.findViewById(R.id.change));
        Activity change = AppDriver.awaitNext(sk);
        assertEquals(ChangeEnterPriseSettleAct.class, change.getClass());
        View corporate = change.findViewById(R.id.blockBankOpen);
        // The corporate block is filled once the company name appears in it; typing before that
        // could be overwritten by the load.
        assertTrue(waitUntil(() -> "好运商贸有限公司".contentEquals(((TextView) corporate.findViewById(R.id.name_open)).getText())));

        ((EditText) corporate.findViewById(R.id.bankno_open)).setText("11020099887766");
        tap(corporate.findViewById(R.id.area_name_open));
        // The area picker is started by the tap above; its first row is taken and its result
        // handed back to the form.
        pick(change, R.id.son_list);
        tap(corporate.findViewById(R.id.bank_nameopen));
        pick(change, R.id.listView_subBank);
        photograph(change, R.id.openLicense, "{\"card\":\"license\"}", () -> ImageContainer.INSTANCE.exist("11"));
        tap(change.findViewById(R.id.check_xuan));
        // Waits past the app's 800 ms wall-clock tap guard, which the agreement tap just used.
        Thread.sleep(900);
        tap(change.findViewById(R.id.next));
        // A successful submit finishes the change screen.
        assertTrue(waitUntil(change::isFinishing));

        // Back on the card screen, its resume refresh shows the pending change.
        resume(sk);
        assertTrue(waitUntil(() -> "审核中".equals(text(sk, R.id.change))));
        // While the change is in review the change button reads "审核中" and is disabled, and the
        // stored account number is still the old one.
        assertFalse(sk.findViewById(R.id.change).isEnabled());
        assertEquals("11010012340001", account.merchant.get("bankAccountNo").getAsString());

        // The operator approves, so the backend now holds the new account.
        AppDriver.backend().decideSettlementChange(account.mobile, true, "");
        Activity again = reopen(sk);
        // 7766 is the last four digits of the typed number 11020099887766.
        assertTrue(waitUntil(() -> "**** **** **** 7766".equals(text(again, R.id.bank_card))));
        // The bank name comes from the first row picked in the branch picker.
        assertEquals("中国工商银行北京朝阳支行", text(again, R.id.bank_name));
        // Once the change is decided, the button can start a new change.
        assertTrue(again.findViewById(R.id.change).isEnabled());
    }

    /**
     * The legal person's own account: the form asks for the card's photo (whose read number replaces the one typed) and the
     * agreement; the operator's refusal then shows with its reason, and the account stays as it was.
     */
    @Test
    public void aPersonalAccountNeedsTheCardPhotoAndARefusalShowsItsReason() throws Exception {
        Activity sk = settlementCard("1");
        tap(sk.findViewById(R.id.change));
        Activity change = AppDriver.awaitNext(sk);
        View personal = change.findViewById(R.id.blockBank);
        // The personal block is filled once the legal person's name shows in it.
        assertTrue(waitUntil(() -> "张三".contentEquals(((TextView) personal.findViewById(R.id.name)).getText())));
        ((EditText) personal.findViewById(R.id.jiesuanka)).setText("6222020000000000");
        tap(personal.findViewById(R.id.area_name));
        pick(change, R.id.son_list);
        tap(personal.findViewById(R.id.bank_name));
        pick(change, R.id.listView_subBank);
        ((EditText) personal.findViewById(R.id.phone_nu)).setText("13800004444");
        tap(change.findViewById(R.id.next));
        // Without the card photo, the submit is refused with a toast and the screen stays open.
        assertEquals("请上传银行卡照片", ShadowToast.getTextOfLatestToast());

        // The photographed card carries a different number from the one typed; the read is done
        // once the typed field holds the photo's number.
        photograph(change, R.id.ivbank, "{\"card\":\"bank\",\"cardNo\":\"6222020012345678\",\"bankName\":\"中国工商银行\"}",
                () -> ((EditText) personal.findViewById(R.id.jiesuanka)).getText().toString().equals("6222020012345678"));
        Thread.sleep(900);
        tap(change.findViewById(R.id.next));
        // The second gate is the agreement checkbox, checked only after this refusal.
        assertEquals("请先勾选协议！", ShadowToast.getTextOfLatestToast());
        tap(change.findViewById(R.id.check_xuan));
        // Past the 800 ms tap guard again, after the checkbox tap.
        Thread.sleep(900);
        tap(change.findViewById(R.id.next));
        assertTrue(waitUntil(change::isFinishing));

        AppDriver.backend().decideSettlementChange(account.mobile, false, "银行卡照片不清晰");
        Activity again = reopen(sk);
        // The refusal turns the button label to "审核未通过", and the status line carries the
        // operator's reason verbatim.
        assertTrue(waitUntil(() -> "审核未通过".equals(text(again, R.id.change))));
        assertEquals("结算卡变更失败，失败原因是：银行卡照片不清晰", text(again, R.id.tv_status));
        // The refused change leaves the stored account number as seeded.
        assertEquals("11010012340001", account.merchant.get("bankAccountNo").getAsString());
    }

    /** The screen is left and the row tapped again (past the app's 800 ms wall-clock tap guard). */
    private Activity reopen(Activity sk) throws Exception {
        // Finishing the card screen returns to main before the row is tapped again.
        sk.finish();
        // Empties main's queue of started intents, so the next one read after the tap is the
        // screen it starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        // One second is more than the 800 ms guard since the last tap on the row.
        Thread.sleep(1000);
        tap(main.findViewById(R.id.rl_merchant_info));
        return AppDriver.awaitNext(main);
    }

    /**
     * Pauses and resumes through the instrumentation so the screen's resume-time refresh runs,
     * then idles the main looper so that refresh's posted work completes.
     */
    private static void resume(Activity a) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The picker the screen started: its first row tapped once loaded, its result handed back. */
    private static void pick(Activity screen, int listId) throws Exception {
        // The intent the tap on the form started, kept so its result can be delivered against it.
        Intent request = shadowOf(screen).getNextStartedActivity();
        // Builds the picker from that intent, as if the system had launched it.
        Activity picker = AppDriver.build(request);
        ListView list = picker.findViewById(listId);
        // The list is filled from a backend reply; clicking before any row exists would have
        // nothing to pick.
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        // Robolectric creates the item views only once asked, and performItemClick needs them.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        // Picking a row sets the picker's result and finishes it.
        assertTrue(waitUntil(picker::isFinishing));
        // Hands the picker's result code and data to the form as if it had returned, then idles so
        // the form handles it.
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The user taps the photo slot; the camera photographs a card (its fields in a QR code the OCR replacement reads). */
    private static void photograph(Activity screen, int slot, String card, java.util.concurrent.Callable<Boolean> read) throws Exception {
        // Tapping the slot opens the camera path; AppDriver.photograph then supplies the picture
        // carrying `card`.
        tap(screen.findViewById(slot));
        AppDriver.photograph(screen, "kdbprocard_pic.jpg", card);
        // Fails with the card's fields in the message when `read` never becomes true within the
        // wait.
        assertTrue("read " + card, waitUntil(read));
    }
}
