/*
 * Robolectric tests for the card and account screens reached after a real login. Each test seeds
 * an authenticated individual merchant in the backend stub and logs in to the main tabs. It then
 * opens the card pack, the settlement card change, the limit and fee details, or the service fee
 * deductions. The stub supplies SMS codes, card pack contents and review decisions. Helpers read
 * and press dialogs by walking their view trees, replay pickers opened for a result, and bring an
 * earlier screen back to the front so it loads again.
 */
package com.jf.kdbpro.ui.activity.mine;

import static com.jf.kdbpro.AppDriver.cameraReady;
import static com.jf.kdbpro.AppDriver.photograph;
import static com.jf.kdbpro.AppDriver.tap;
import static com.jf.kdbpro.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jf.kdbpro.AppDriver;
import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.NorroVanApplication;
import com.jf.kdbpro.stub.backend.BackendServer;
import com.jf.kdbpro.ui.activity.MainActivity;
import com.jf.kdbpro.ui.activity.homepage.AddUndersignCardActivity;
import com.jf.kdbpro.ui.activity.homepage.AddUndersignCardLimitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The credit card pack, the settlement card change, the limit, fee and expense details, from the main tabs after a real login. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
    /**
     * Both numbers end in 5678, so the masked form is the same whichever card a screen shows.
     */
    static final String CREDIT = "6225880012345678";
    static final String DEBIT = "6222020012345678";

    private BackendServer.Account account;
    /**
     * Kept from fromMine so a test can tap a Mine row again after closing the screens it opened.
     */
    private Activity mainScreen;

    /** An authenticated individual merchant with a settlement card, logged in on the main tabs. */
    private Activity main(String... fields) throws Exception {
        // The first 18 entries are nine fixed key-value pairs; the caller's pairs follow them in
        // the same array.
        String[] all = new String[fields.length + 18];
        System.arraycopy(new String[]{"accessNode", "1", "isTerminal", "1", "isRegistered", "1", "gradeMerchLevel", "3",
                "merchName", "张三便利店", "signStatus", "1", "accountName", "张三", "bankName", "中国农业银行", "bankAccountNo", "6228480012340001"}, 0, all, 0, 18);
        System.arraycopy(fields, 0, all, 18, fields.length);
        // The fixed fields make the merchant authenticated (node "1"), signed, and holding a
        // settlement card ending 0001.
        account = AppDriver.newAccount(all);
        // this user set a gesture lock on this phone before, so login goes straight to the tabs
        NorroVanApplication.dataStore.put("lock_status" + account.mobile, true);
        Activity screen = AppDriver.logIn(account);
        // Login must end on the main tabs.
        assertEquals(MainActivity.class, screen.getClass());
        return screen;
    }

    /** Mine tab, then the row: the screen it opens. */
    private Activity fromMine(int row) throws Exception {
        // Also kept in mainScreen for tests that come back to the tabs.
        Activity main = mainScreen = main();
        tap(main.findViewById(R.id.tab_mine));
        // The signed status loads asynchronously; waiting for it makes sure Mine has its data
        // before a row is tapped.
        assertTrue(waitUntil(() -> "已签约".contentEquals(text(main, R.id.contract_status))));
        tap(main.findViewById(row));
        return AppDriver.awaitNext(main);
    }

    private static CharSequence text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText();
    }

    /**
     * Pre-order walk that appends each TextView's text and a newline, then its children's texts.
     * Two labels 'a' and 'b' in one layout give "a\nb\n".
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * An empty string for no dialog or a dismissed one, so contains checks simply fail instead of
     * throwing.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    /** Taps the dialog's button with this label. */
    private static void press(String label) {
        // The label is searched in the latest dialog's window; the assertion message names the
        // label that was not found.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(label, press(root, label));
        // Idling runs whatever the click posted before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first; the first TextView whose text equals the label is clicked, and the click's
     * return tells whether it was handled.
     */
    private static boolean press(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (press(((ViewGroup) v).getChildAt(i), label)) {
                return true;
            }
        }
        return false;
    }

    private static void topBarSubmit(Activity a, int topBar) {
        // The top bar's submit view is looked up inside the given bar, since the same id can
        // appear in other bars.
        tap(a.findViewById(topBar).findViewById(R.id.top_submit_tv));
    }

    /** The screen comes back to the front (the one it started has finished). */
    private static void resume(Activity a) {
        // A pause then resume replays the screen's return to the front, so it reloads what the
        // finished screen changed.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Mine → card pack → add: the card photo is read, an SMS code comes, the card is listed, then removed. */
    @Test
    public void aCreditCardIsPhotographedAuthenticatedListedAndRemoved() throws Exception {
        Activity manager = fromMine(R.id.mine_loca);
        assertEquals(BankCardMangerActivity.class, manager.getClass());
        tap(manager.findViewById(R.id.add_bank_card));
        Activity add = AppDriver.awaitNext(manager);
        assertEquals(AddUndersignCardActivity.class, add.getClass());
        // The account name is filled asynchronously from the merchant.
        assertTrue(waitUntil(() -> "张三".contentEquals(text(add, R.id.tv_account_name))));

        cameraReady();
        tap(add.findViewById(R.id.iv_scan_bank_card));
        photograph(add, "bankcard_pic.jpg", "{\"card\":\"bank\",\"cardNo\":\"" + CREDIT + "\",\"bankName\":\"招商银行\"}");
        EditText cardNo = add.findViewById(R.id.et_bank_card_no);
        // Spaces are removed before comparing because the field shows the number in groups.
        assertTrue(waitUntil(() -> cardNo.getText().toString().replace(" ", "").equals(CREDIT)));

        ((EditText) add.findViewById(R.id.et_mobile_no)).setText("13800001111");
        tap(add.findViewById(R.id.btn_captcha));
        assertTrue(waitUntil(() -> "验证码已发送，请注意查收！".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) add.findViewById(R.id.et_verify_num)).setText(AppDriver.backend().lastCardAuthCode(account.mobile, "13800001111", CREDIT));
        tap(add.findViewById(R.id.btn_submit));
        // A successful bind finishes the add screen.
        assertTrue(waitUntil(add::isFinishing));
        assertEquals("绑定银行卡成功！", ShadowToast.getTextOfLatestToast());

        // The card pack reloads only when it comes back to the front.
        resume(manager);
        ListView list = manager.findViewById(R.id.bank_card_list);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 1));
        // Creates the list's child views so row 0 can be read.
        shadowOf(list).populateItems();
        // Only the last four digits of the card are shown.
        assertTrue(texts(list.getChildAt(0)).startsWith("招商银行\n**** **** **** 5678\n"));

        tap(list.getChildAt(0).findViewById(R.id.card_delete));
        assertTrue(dialogText().contains("确定要移除银行卡？"));
        // Pressing OK in the confirmation dialog unbinds the card; the list and the stub's card
        // pack both end empty.
        press("确定");
        assertTrue(waitUntil(() -> "成功解绑银行卡！".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 0));
        assertTrue(AppDriver.backend().cardPack(account.mobile).isEmpty());
    }

    /** The card pack through the D0 rules: the credit-only screen clears a debit card, and a wrong SMS code binds nothing. */
    @Test
    public void theCreditOnlyScreenRefusesADebitCardAndAWrongCode() throws Exception {
        Activity manager = fromMine(R.id.mine_loca);
        // The card pack's top bar button opens the D0 rules, which list three items.
        topBarSubmit(manager, R.id.top_bar);
        Activity rules = AppDriver.awaitNext(manager);
        assertEquals(LimitRulesAct.class, rules.getClass());
        ListView ruleList = rules.findViewById(R.id.lv_listview);
        assertTrue(waitUntil(() -> ruleList.getAdapter().getCount() == 3));

        tap(rules.findViewById(R.id.next));
        Activity add = AppDriver.awaitNext(rules);
        assertEquals(AddUndersignCardLimitActivity.class, add.getClass());
        EditText cardNo = add.findViewById(R.id.et_bank_card_no);
        // The debit number is typed while the field has focus; moving focus to the mobile field is
        // what starts the credit-only check.
        cardNo.requestFocus();
        cardNo.setText(DEBIT);
        add.findViewById(R.id.et_mobile_no).requestFocus();
        assertTrue(waitUntil(() -> dialogText().contains("请输入信用卡")));
        // The screen clears the refused number as well as showing the dialog.
        assertEquals("", cardNo.getText().toString());
        press("确定");

        cardNo.setText(CREDIT);
        ((EditText) add.findViewById(R.id.et_mobile_no)).setText("13800002222");
        tap(add.findViewById(R.id.btn_captcha));
        assertTrue(waitUntil(() -> "验证码已发送，请注意查收！".equals(ShadowToast.getTextOfLatestToast())));
        String code = AppDriver.backend().lastCardAuthCode(account.mobile, "13800002222", CREDIT);
        ((EditText) add.findViewById(R.id.et_verify_num)).setText(code.equals("000000") ? "111111" : "000000");
        tap(add.findViewById(R.id.btn_submit));
        // A wrong code keeps the screen open and binds nothing in the stub.
        assertTrue(waitUntil(() -> dialogText().contains("短信验证码错误")));
        assertFalse(add.isFinishing());
        assertTrue(AppDriver.backend().cardPack(account.mobile).isEmpty());
    }

    /** The picker `from` opened for a result: the user taps row `row` of its list `listId` once loaded; its choice goes back to `from`. */
    private static void pick(Activity from, int listId, int row) throws Exception {
        // The picker was started for a result; only its intent is used to build it and to route
        // its result back.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        Activity picker = AppDriver.build(request.intent);
        ListView list = picker.findViewById(listId);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() > row));
        shadowOf(list).populateItems();
        // The click is made after populateItems so the row has a view; the picker must then finish
        // itself.
        shadowOf(list).performItemClick(row);
        assertTrue(waitUntil(picker::isFinishing));
        // The picker's result reaches from as if it had finished on its own.
        shadowOf(from).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Mine → settlement card → change: photo, area, branch, mobile; the change waits in review, then the operator's approval shows the new card. */
    @Test
    public void theSettlementCardIsChangedAfterReview() throws Exception {
        Activity sk = fromMine(R.id.rl_merchant_info);
        assertEquals(SkCardManageAct.class, sk.getClass());
        // Shows the last four digits of the seeded settlement account.
        assertTrue(waitUntil(() -> "**** **** **** 0001".contentEquals(text(sk, R.id.bank_card))));
        assertEquals("中国农业银行", text(sk, R.id.bank_name).toString());
        tap(sk.findViewById(R.id.change));
        Activity change = AppDriver.awaitNext(sk);
        assertEquals(ChangeDebitCardActivity.class, change.getClass());
        assertTrue(waitUntil(() -> "张三".contentEquals(text(change, R.id.card_name_))));

        cameraReady();
        tap(change.findViewById(R.id.idz));
        // The card is photographed from the change screen's idz slot; the name is AppDriver's own
        // file name for the picture.
        photograph(change, "bankcard_pic.jpg", "{\"card\":\"bank\",\"cardNo\":\"" + DEBIT + "\",\"bankName\":\"中国工商银行\"}");
        EditText cardNo = change.findViewById(R.id.card_no);
        assertTrue(waitUntil(() -> cardNo.getText().toString().replace(" ", "").equals(DEBIT)));
        tap(change.findViewById(R.id.rl_area_));
        pick(change, R.id.son_list, 0);
        // Row 0 of the area picker gives a province and city shown one after the other.
        assertEquals("北京市北京市", text(change, R.id.tv_area_name).toString());
        tap(change.findViewById(R.id.rl_bank));
        pick(change, R.id.listView_subBank, 0);
        assertEquals("中国工商银行北京朝阳支行", text(change, R.id.tv_bank_name).toString());
        ((EditText) change.findViewById(R.id.iphone_no)).setText("13800003333");
        // check_xuan2 is checked before next_step.
        tap(change.findViewById(R.id.check_xuan2));
        tap(change.findViewById(R.id.next_step));
        // The change screen finishes after submitting, with a success toast.
        assertTrue(waitUntil(change::isFinishing));
        assertEquals("更换成功！", ShadowToast.getTextOfLatestToast());

        resume(sk);
        // Back on the card screen, the change button shows the pending review and is disabled.
        assertTrue(waitUntil(() -> "审核中".contentEquals(text(sk, R.id.change))));
        assertFalse(sk.findViewById(R.id.change).isEnabled());
        // The stub keeps the old account number until the change is approved.
        assertEquals("6228480012340001", account.merchant.get("bankAccountNo").getAsString());

        // After approval the card screen is closed so that tapping the row opens a fresh one.
        AppDriver.backend().decideSettlementChange(account.mobile, true, "");
        sk.finish();
        // the pickers' starts, taken by getNextStartedActivityForResult, are still queued as started screens: pass over them
        while (shadowOf(mainScreen).getNextStartedActivity() != null) {
        }
        // the user taps the row again later than the app's 800 ms double-tap guard allows (on the clock it reads)
        Thread.sleep(1000);
        tap(mainScreen.findViewById(R.id.rl_merchant_info));
        Activity again = AppDriver.awaitNext(mainScreen);
        // The new screen shows the approved card's last four digits and the change button is
        // enabled again.
        assertTrue(waitUntil(() -> "**** **** **** 5678".contentEquals(text(again, R.id.bank_card))));
        assertEquals("中国工商银行北京朝阳支行", text(again, R.id.bank_name).toString());
        assertTrue(again.findViewById(R.id.change).isEnabled());
    }

    /** Home's account box → limit details (the merchant's limits) → fee details (rates; the second-set notice hidden once it applies). */
    @Test
    public void limitsAndFeesAreShownFromHome() throws Exception {
        // The rate and second-fee time are added to the fixed fields; the fee screen's texts below
        // depend on them.
        Activity main = main("dFeeRate", "0.55", "twoFeeTime", "20200101");
        tap(main.findViewById(R.id.ll_account));
        Activity limits = AppDriver.awaitNext(main);
        assertEquals(LimitDetailsAct.class, limits.getClass());
        View root = limits.findViewById(android.R.id.content);
        // The limit screen loads asynchronously, so the first limit is waited for.
        assertTrue(waitUntil(() -> texts(root).contains("单日：50000.00")));
        assertTrue(texts(root).contains("单月：1000000.00"));
        // each of the limits the screen binds is the merchant's own: none is left at 0.00
        assertFalse(Arrays.asList(texts(root).split("\n")).contains("0.00"));

        topBarSubmit(limits, R.id.content_id);
        Activity fees = AppDriver.awaitNext(limits);
        assertEquals(FeeDetailsAct.class, fees.getClass());
        View feeRoot = fees.findViewById(android.R.id.content);
        // The card rate shown is the merchant's dFeeRate of 0.55.
        assertTrue(waitUntil(() -> texts(feeRoot).contains("刷卡费率：0.55%，单笔封顶20元")));
        assertTrue(texts(feeRoot).contains("D0费率：0.05%，单笔提现手续费3元"));
        // The notice is expected hidden for the twoFeeTime this account was given.
        assertTrue(waitUntil(() -> fees.findViewById(R.id.textView13).getVisibility() == View.GONE));
    }

    /** Mine's service-fee row → the deductions, ten a page; pulling up at the end loads the next page. */
    @Test
    public void serviceFeeDeductionsArePaged() throws Exception {
        Activity main = main();
        // Twelve charges, one per device from SN1 to SN12, each of 99.00 plus 12.50.
        for (int i = 1; i <= 12; i++) {
            AppDriver.backend().chargeServiceFee(account.mobile, "SN" + i, "99.00", "12.50", "0");
        }
        tap(main.findViewById(R.id.tab_mine));
        tap(main.findViewById(R.id.rlServiceFee));
        Activity expenses = AppDriver.awaitNext(main);
        assertEquals(ExpenseDetailsActivity.class, expenses.getClass());
        ListView list = expenses.findViewById(R.id.list);
        // The first page holds ten items and the empty-state view stays hidden.
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 10));
        assertEquals(View.GONE, expenses.findViewById(R.id.no_data).getVisibility());
        shadowOf(list).populateItems();
        // The newest charge comes first; its amount 99.00 + 12.50 is shown as 111.50.
        assertTrue(texts(list.getChildAt(0)).contains("设备SN：SN12\n支付金额：111.50元"));

        View pull = expenses.findViewById(R.id.life_circle_list_refresh);
        // The refresh layout is measured and laid out by hand so it has a size to handle the drag.
        pull.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 1080, 6000);
        long t = android.os.SystemClock.uptimeMillis();
        // Down at y 1500, move to 500, up at 500: a 1000 pixel upward drag, all stamped with the
        // same time.
        for (int[] e : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 1500}, {android.view.MotionEvent.ACTION_MOVE, 500}, {android.view.MotionEvent.ACTION_UP, 500}}) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, e[0], 500, e[1], 0));
        }
        // The pull-up loads the remaining two items, bringing the list to twelve.
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 12));
    }
}
