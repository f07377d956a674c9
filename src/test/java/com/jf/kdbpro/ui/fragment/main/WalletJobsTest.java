/*
 * Runs the home dashboard, the wallet's withdrawal flow and the withdrawal records against the
 * backend after a real login. `logIn` seeds a merchant with a settlement card and a gesture lock
 * so login lands on the main tabs. The backend records payments, adverts, withdrawal windows and
 * decisions that the screens then load. `waitUntil` advances the main looper in small steps so
 * replies, animations and auto-refreshes run. `pickSettlement` and `submitWithdrawal` chain the
 * wallet, settlement list, withdrawal and fee popup screens, and the tests switch tabs to make the
 * wallet reload.
 */
package com.jf.kdbpro.ui.fragment.main;

import static com.jf.kdbpro.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.jf.kdbpro.AppDriver;
import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.NorroVanApplication;
import com.jf.kdbpro.stub.backend.BackendServer;
import com.jf.kdbpro.ui.activity.MainActivity;
import com.jf.kdbpro.ui.activity.UpdateExpirseInfoAct;
import com.jf.kdbpro.ui.activity.WithdrawDetailsCodeActivity;
import com.jf.kdbpro.ui.activity.WithdrawListAct;
import com.jf.kdbpro.ui.activity.WithdrawRecordActivity;
import com.jf.kdbpro.ui.activity.financial_street.HtmlViewActivity;
import com.jf.kdbpro.ui.activity.homepage.AddUndersignCardLimitActivity;
import com.jf.kdbpro.ui.activity.mine.ModifyPasswordActivity;
import com.jf.kdbpro.ui.activity.withdraw.WalletWithdrawalsDoingActivity;
import com.jf.kdbpro.ui.activity.withdraw.WithdrawalsResultActivity;
import com.jf.kdbpro.ui.view.mzbanner.MZBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.time.LocalTime;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/** The home dashboard, the wallet and its withdrawal, the withdrawal records, from the main tabs after a real login. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * Set by logIn; tests read its mobile to record payments and decisions for it.
     */
    private BackendServer.Account account;

    /** An authenticated merchant with a settlement card, logged in through the login screen to the main tabs. */
    private MainActivity logIn(String... fields) throws Exception {
        // The first 10 slots hold five default key/value pairs, giving every merchant the
        // settlement card ending 5678; the caller's fields follow.
        String[] all = new String[fields.length + 10];
        System.arraycopy(new String[]{"accessNode", "1", "isTerminal", "1", "isRegistered", "1",
                "bankName", "招商银行", "bankAccountNo", "6214830012345678"}, 0, all, 0, 10);
        System.arraycopy(fields, 0, all, 10, fields.length);
        account = AppDriver.newAccount(all);
        // this user set a gesture lock on this phone before, so login goes straight to the tabs
        NorroVanApplication.dataStore.put("lock_status" + account.mobile, true);
        Activity screen = AppDriver.logIn(account);
        // On failure the message names the screen login landed on.
        assertTrue(screen.getClass().getSimpleName(), screen instanceof MainActivity);
        return (MainActivity) screen;
    }

    /** Lets time pass on the phone (animations, the refresh layouts' auto-refresh) until the condition holds; false after ~10 s. */
    private static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        return waitUntil(300, condition);
    }

    private static boolean waitUntil(int steps, Callable<Boolean> condition) throws Exception {
        // Each step advances the looper clock by 50 ms and sleeps 20 ms of real time, so 300 steps
        // cover 15 s of looper time. The condition is checked after each advance.
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Activity awaitNext(Activity from, Class<?> expected) throws Exception {
        Activity next = AppDriver.awaitNext(from);
        assertEquals(expected, next.getClass());
        return next;
    }

    /** Lays the list out as the screen would, so its rows exist, and returns row i. */
    private static View row(RecyclerView list, int i) {
        // A RecyclerView creates row views only during layout; 1080 by 4000 px, both exact, gives
        // room for the rows these tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Returns the i-th laid-out child, or null if fewer rows were laid out.
        return list.getChildAt(i);
    }

    private static int rows(Activity screen, int listId) throws Exception {
        RecyclerView list = screen.findViewById(listId);
        // The wait's result is ignored: if no row ever arrives the count returned is 0 and the
        // caller's own assertion fails.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void homeShowsAdvertsAndLimitUsageAndRefreshes() throws Exception {
        BackendServer backend = AppDriver.backend();
        // One picture advert and one video advert; only the picture should reach the banner.
        backend.publishAdvert("spring", backend.baseUrl() + "static/spring.png", 1, "https://127.0.0.1/spring");
        backend.publishAdvert("video", backend.baseUrl() + "static/intro.mp4", 2, null);
        MainActivity main = logIn("gradeMerchLevel", "1");
        View home = main.findViewById(R.id.main_container);
        // the home page has shown its first load (a late reply of it would overwrite the refreshed one)
        assertTrue(waitUntil(() -> text(home, R.id.tv_mPOS_amount).equals("￥0.00")));
        // A 12500.00 payment, against the 50000.00 limit asserted below, makes the progress bar
        // 12500 / 50000 × 100 = 25.
        backend.recordPayment(account.mobile, "020000", "12500.00", "6222021234567890");
        SwipeRefreshLayout refresh = home.findViewById(R.id.refreshLayout);
        HomePageFragment fragment = (HomePageFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Calls the refresh listener directly, which starts the same reload a pull would.
        fragment.onRefresh(); // the user pulls the page down
        assertTrue(waitUntil(() -> text(home, R.id.tv_mPOS_amount).equals("￥12500.00")));
        assertEquals(25, ((ProgressBar) home.findViewById(R.id.progressbar_mPOS)).getProgress());
        assertEquals("￥12500.00", text(home, R.id.tv_POS_amount));
        assertEquals("50000.00", text(home, R.id.tv_mPOS_limit));
        // The refresh indicator is off once the reload has shown its data.
        assertFalse(refresh.isRefreshing());

        // the banner shows the picture adverts only; a tap opens the advert's page
        ViewPager pager = (ViewPager) ((MZBannerView<?>) home.findViewById(R.id.banner)).getChildAt(0);
        assertTrue(waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1));
        // Measured and laid out by hand so the page's view exists to be tapped.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 400);
        tap(pager.getChildAt(0).findViewById(R.id.banner_image));
        Intent page = shadowOf(main).getNextStartedActivity();
        // The advert's link reaches the web screen as its "url" extra.
        assertEquals(HtmlViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://127.0.0.1/spring", page.getStringExtra("url"));

        tap(home.findViewById(R.id.ll_withdraw_record));
        assertEquals(WithdrawRecordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homePromptsTheInitialPasswordChange() throws Exception {
        MainActivity main = logIn("isInitialPwd", "1", "gradeMerchLevel", "3");
        // An initial password sends the user straight to the password screen, flagged as the
        // initial change, with no dialog shown.
        Activity modify = awaitNext(main, ModifyPasswordActivity.class);
        assertTrue(modify.getIntent().getBooleanExtra("isInitialPwd", false));
        assertEquals(0, showingDialogs().size());
    }

    @Test
    public void homePromptsTheCardPackAndTheIdExpiryOncePerTwelveHours() throws Exception {
        // 10 × 86400000 ms is ten days from now, as yyyyMMdd, so the ID is about to expire.
        String in10Days = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 10 * 86400000L));
        MainActivity main = logIn("gradeMerchLevel", "3", "certEndDate", in10Days);
        // Two prompts show: index 0 is the card-pack prompt and index 1 the expiry prompt, whose
        // text names the 10 days.
        assertTrue(waitUntil(() -> showingDialogs().size() == 2));
        Dialog expiry = showingDialogs().get(1);
        assertTrue(text(expiry.getWindow().getDecorView(), R.id.content).contains("将于10天后过期"));
        tap(expiry.findViewById(R.id.okButton));
        assertEquals(UpdateExpirseInfoAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(showingDialogs().get(0).findViewById(R.id.okButton));
        assertEquals(AddUndersignCardLimitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the same user on the same phone within 12 hours: no prompts
        Activity agreement = AppDriver.start();
        tap(agreement.findViewById(R.id.remeber_bt));
        tap(agreement.findViewById(R.id.square_bt));
        main = (MainActivity) awaitNext(agreement, MainActivity.class);
        View home = main.findViewById(R.id.main_container);
        // The home page has loaded once the amount shows a currency sign; only then is the absence
        // of prompts meaningful.
        assertTrue(waitUntil(() -> text(home, R.id.tv_mPOS_amount).startsWith("￥")));
        // 60 steps advance 3 s of looper time with no prompt showing.
        assertFalse(waitUntil(60, () -> showingDialogs().size() > 0));
    }

    /** The app's dialogs on screen (not the loading spinners). */
    private static List<Dialog> showingDialogs() {
        // Loading spinners are ProgressDialogs and are left out, so the counts above see only
        // prompts.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && !(d instanceof ProgressDialog)).collect(Collectors.toList());
    }

    /** Wallet tab → 提现 → pick settlement row i → 提现(1): the withdrawal screen with its limits loaded. */
    private static Activity pickSettlement(MainActivity main, int i) throws Exception {
        tap(main.findViewById(R.id.tab_wallet));
        View wallet = main.findViewById(R.id.main_container);
        // The withdraw button is enabled only once the wallet has loaded its rules.
        assertTrue(waitUntil(() -> wallet.findViewById(R.id.withdraw).isEnabled()));
        Thread.sleep(900); // 提现 lets one tap through per 800 ms of the phone's wall clock
        tap(wallet.findViewById(R.id.withdraw));
        Activity list = awaitNext(main, WithdrawListAct.class);
        // Waits for the settlement rows before reading row i.
        rows(list, R.id.recycler_view);
        tap(row(list.findViewById(R.id.recycler_view), i).findViewById(R.id.cb_change));
        // The next button counts the picked rows, so one pick reads "提现(1)".
        assertEquals("提现(1)", text(list.getWindow().getDecorView(), R.id.next));
        tap(list.findViewById(R.id.next));
        Activity doing = awaitNext(list, WalletWithdrawalsDoingActivity.class);
        // The limits line appears once the withdrawal screen has loaded its limits.
        assertTrue(waitUntil(() -> text(doing.getWindow().getDecorView(), R.id.xian_tv).startsWith("●提现额度")));
        // Finishes the list so the next pass through the wallet starts a new one instead of
        // returning to this one.
        list.finish();
        return doing;
    }

    /** On the withdrawal screen: submit, then 继续提现 on the fee popup; returns the popup's view. */
    private static View submitWithdrawal(Activity doing) throws Exception {
        tap(doing.findViewById(R.id.ok_tixian));
        // A one-slot array lets the lambda keep the popup it found.
        PopupWindow[] fee = new PopupWindow[1];
        assertTrue(waitUntil(() -> (fee[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && fee[0].isShowing()));
        View popup = fee[0].getContentView();
        tap(popup.findViewById(R.id.jixu_withdrawals));
        // Continuing from the popup opens the result screen, so the withdrawal has been submitted.
        awaitNext(doing, WithdrawalsResultActivity.class);
        return popup;
    }

    @Test
    public void walletWithdrawsPickedSettlementsWithTheFee() throws Exception {
        MainActivity main = logIn("gradeMerchLevel", "1");
        BackendServer backend = AppDriver.backend();
        // Two settlements of 1000.00 and 500.00 on different cards; row 0 is the one of 1000.00,
        // which the withdrawal screen shows as 994.0.
        backend.recordPayment(account.mobile, "020000", "1000.00", "6222021234567890");
        backend.recordPayment(account.mobile, "020000", "500.00", "6222021234567891");
        Activity doing = pickSettlement(main, 0);
        assertEquals("994.0", text(doing.getWindow().getDecorView(), R.id.manoy));
        assertEquals("招商银行-尾号5678", text(doing.getWindow().getDecorView(), R.id.card_name));
        View popup = submitWithdrawal(doing);
        assertEquals("994.00", text(popup, R.id.wallet_tv));
        // The fee of 1.99 is taken from 994.00, giving 994.00 − 1.99 = 992.01 paid out.
        assertEquals("1.99", text(popup, R.id.shouxufei));
        assertEquals("992.01", text(popup, R.id.daozhangjine));

        // back on the wallet: the withdrawn settlement has left the balance and the day's quota
        tap(main.findViewById(R.id.tab_home));
        tap(main.findViewById(R.id.tab_wallet));
        View wallet = main.findViewById(R.id.main_container);
        // The remaining 497.00 is what is left to withdraw after the withdrawal.
        assertTrue(waitUntil(() -> text(wallet, R.id.can_tixian_).equals("497.00")));
        assertTrue(waitUntil(() -> text(wallet, R.id.tv_sur_limit).equals("剩余额度99006.00")));
        assertEquals("497.00", text(wallet, R.id.total));
    }

    @Test
    public void withdrawalRefusesNoPickBelowMinimumAboveMaximumAndOutsideTheWindow() throws Exception {
        MainActivity main = logIn("gradeMerchLevel", "1");
        BackendServer backend = AppDriver.backend();
        tap(main.findViewById(R.id.tab_wallet));
        View wallet = main.findViewById(R.id.main_container);
        assertTrue(waitUntil(() -> wallet.findViewById(R.id.withdraw).isEnabled()));
        tap(wallet.findViewById(R.id.withdraw));
        Activity list = awaitNext(main, WithdrawListAct.class);
        tap(list.findViewById(R.id.next));
        // With no row picked, next is refused with a toast and nothing opens.
        assertEquals("请勾选需要提现的记录", ShadowToast.getTextOfLatestToast());
        list.finish();

        // Row 0 (5.00) falls below the minimum and row 1 (60000.00) above the maximum; each is
        // refused by a toast without the fee popup.
        backend.recordPayment(account.mobile, "020000", "5.00", "6222021234567890");
        backend.recordPayment(account.mobile, "020000", "60000.00", "6222021234567891");
        for (int i = 0; i < 2; i++) {
            Activity doing = pickSettlement(main, i);
            tap(doing.findViewById(R.id.ok_tixian));
            assertEquals(i == 0 ? "提现金额小于最小提现额" : "提现金额大于最大提现额", ShadowToast.getTextOfLatestToast());
            assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                    && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
            doing.finish();
        }

        // Keeps the backend's window so the finally block can restore it.
        String window = backend.withdrawTimeRange;
        try {
            // The chosen window never contains the current hour: from noon on it is 00:00–01:00,
            // before noon 22:00–23:00.
            backend.withdrawTimeRange = LocalTime.now().getHour() >= 12 ? "00:00-01:00" : "22:00-23:00";
            tap(main.findViewById(R.id.tab_home));
            tap(main.findViewById(R.id.tab_wallet));
            assertTrue(waitUntil(() -> text(main.findViewById(R.id.main_container), R.id.tv_amount_tixian).startsWith("不在可提现时间范围内")));
            assertFalse(main.findViewById(R.id.withdraw).isEnabled());
            // With withdrawals switched off, the wallet shows the closed message instead of the
            // window message.
            backend.withdrawSwitch = "0";
            tap(main.findViewById(R.id.tab_home));
            tap(main.findViewById(R.id.tab_wallet));
            assertTrue(waitUntil(() -> text(main.findViewById(R.id.main_container), R.id.tv_amount_tixian).equals("APP提现功能暂未开放")));
            assertFalse(main.findViewById(R.id.withdraw).isEnabled());
        } finally {
            // Restores the window and re-opens withdrawals whether or not the assertions held.
            backend.withdrawTimeRange = window;
            backend.withdrawSwitch = "1";
        }
    }

    @Test
    public void withdrawalRecordsFilterByStatusAndDateAndShowDetails() throws Exception {
        MainActivity main = logIn("gradeMerchLevel", "1", "accountName", "张三");
        BackendServer backend = AppDriver.backend();
        backend.recordPayment(account.mobile, "020000", "1000.00", "6222021234567890");
        backend.recordPayment(account.mobile, "020000", "2000.00", "6222021234567891");
        // Two withdrawals of row 0, the 1000.00 settlement each time; the first is finished as
        // failed with a reason, the second stays in progress.
        submitWithdrawal(pickSettlement(main, 0));
        backend.finishWithdrawal(account.mobile, false, "账户状态异常");
        submitWithdrawal(pickSettlement(main, 0));

        tap(main.findViewById(R.id.tab_wallet));
        tap(main.findViewById(R.id.main_container).findViewById(R.id.ok_submit));
        Activity records = awaitNext(main, WithdrawRecordActivity.class);
        // Both withdrawals are listed, newest first, so row 0 is the pending one.
        assertEquals(2, rows(records, R.id.recyclerView));
        View newest = row(records.findViewById(R.id.recyclerView), 0);
        assertEquals("提现中", text(newest, R.id.status_));
        assertEquals("招商银行(尾号5678)", text(newest, R.id.type_));

        // status filter 提现失败, then the record's details
        tap(records.findViewById(R.id.cb_status));
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView options = types.getContentView().findViewById(R.id.son_list);
        // Option 2 of the status list is the failed status; the click passes no view, which the
        // list's listener receives as null.
        options.performItemClick(null, 2, 2);
        RecyclerView list = records.findViewById(R.id.recyclerView);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1));
        tap(row(list, 0).findViewById(R.id.ll));
        Activity details = awaitNext(records, WithdrawDetailsCodeActivity.class);
        View d = details.getWindow().getDecorView();
        assertEquals("提现失败", text(d, R.id.jiaoyi_statu));
        assertEquals("账户状态异常", text(d, R.id.jiaoyi_status_reason));
        // The failed record shows the same 994.00 settled and 992.01 paid out as the 1000.00
        // settlement in the wallet test.
        assertEquals("994.00元", text(d, R.id.qingsuan_jine));
        assertEquals("992.01元", text(d, R.id.daozhang_jine));
        assertEquals("张三", text(d, R.id.tv_accountname));
        // The card number 6214830012345678 shows its first and last four digits only.
        assertEquals("6214********5678", text(d, R.id.tv_bankno));
        assertEquals("POS", text(d, R.id.jiesuan_type));

        // the date range: over 180 days, and a start after the end, are refused
        tap(records.findViewById(R.id.cb_time));
        View dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        ((TextView) dates.findViewById(R.id.start_date)).setText(f.format(new Date(System.currentTimeMillis() - 200 * 86400000L)));
        tap(dates.findViewById(R.id.btnnext));
        assertEquals("查询时间不能超过180天!", ShadowToast.getTextOfLatestToast());
        ((TextView) dates.findViewById(R.id.start_date)).setText(f.format(new Date(System.currentTimeMillis() + 86400000L)));
        Thread.sleep(900); // as 提现 above
        tap(dates.findViewById(R.id.btnnext));
        assertEquals("起始时间不能大于截止时间!", ShadowToast.getTextOfLatestToast());
    }
}
