/*
 * Drives the transaction-record screens end to end under Robolectric against the in-process
 * BackendServer. Each test seeds payments on the server, opens the records screen from the main
 * screen, and waits for the list to fill before it taps rows, tabs and drop-downs. The @Before
 * login gives every test a fresh account and main screen, so tests share nothing but the backend.
 * The helpers turn user actions into view calls: popups come from the latest PopupWindow, dates
 * are set by turning NumberPicker wheels and firing their listener, and a pull-up is a synthetic
 * touch sequence. All dates are built relative to today, so the assertions hold on any run day.
 */
package com.jf.kdbpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jf.kdbpro.stub.backend.BackendServer;
import com.jf.kdbpro.ui.activity.order.SalesTipActivity;
import com.jf.kdbpro.ui.activity.order.TransDetailsCodeActivity;
import com.jf.kdbpro.ui.activity.order.TransDetailsPosActivity;
import com.jf.kdbpro.ui.activity.order.TransRecordActivity;
import com.jf.kdbpro.ui.activity.receivablespay.ReceivablesInputMoneyActivity;
import com.jf.kdbpro.ui.activity.receivablespay.ReceivablesPayActivity;
import com.jf.kdbpro.ui.view.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/** Transaction records (POS and QR tabs, dates, status filters, paging), their details and the sales slip. */
@RunWith(RobolectricTestRunner.class)
public class TransRecordJobsTest {
    /**
     * Card number for every POS payment; the list row masks it and keeps only the first six and
     * last four digits, which is what the row assertion checks.
     */
    private static final String CARD = "6222021234567890123";

    /**
     * Set anew by logIn before every test; the tests seed payments on this server and read back
     * what it recorded.
     */
    private BackendServer server;
    private BackendServer.Account account;
    private Activity main;

    /**
     * The account is flagged as a registered terminal merchant so the main screen offers the
     * records entry; every test starts on that main screen.
     */
    @Before
    public void logIn() throws Exception {
        server = AppDriver.backend();
        // newAccount takes alternating field name and value arguments.
        account = AppDriver.newAccount("accessNode", "1", "isTerminal", "1", "isRegistered", "1",
                "merchName", "记账小店", "merchId", "898310058120001", "termId", "10000001");
        main = AppDriver.logInToMain(account);
    }

    /**
     * One QR sale and one POS payment today: the POS tab lists only the card payment, its details
     * show the server's reference number, the slip loads a bitmap, and the QR tab lists the QR
     * sale.
     */
    @Test
    public void recordsToDetailsToSalesSlip() throws Exception {
        // The QR sale is made before records opens so both exist at the first query; the POS tab
        // is shown first and must hold just one row.
        sellByMerchantsCode("8.8");
        JsonObject paid = server.recordPosPayment(account.mobile, day(0), "128.5", CARD, "00", "交易成功");
        TransRecordActivity records = openRecords();
        ListView list = records.findViewById(R.id.total_list);
        // waitUntil polls because the list fills only after the asynchronous query reply; rows
        // ignores the footer.
        assertTrue(AppDriver.waitUntil(() -> rows(list) == 1));
        assertTrue(AppDriver.texts(row(list, 0)).contains("消费  扣款卡号：622202******0123"));

        row(list, 0).findViewById(R.id.rl).performClick();
        TransDetailsPosActivity details = (TransDetailsPosActivity) AppDriver.awaitNext(records);
        assertTrue(AppDriver.waitUntil(() -> "交易成功".equals(text(details, R.id.order_transstatus))));
        // The reference number is generated by the server, so it is read from the returned record
        // instead of being fixed here.
        assertEquals(paid.get("rrn").getAsString(), text(details, R.id.jiaoyi_no));
        // "128.5" is sent and "128.50" expected: the detail screen shows two decimals.
        assertEquals("128.50", text(details, R.id.jiaoyi_jine));

        AppDriver.tap(details.findViewById(R.id.sign_detail));
        SalesTipActivity slip = (SalesTipActivity) AppDriver.awaitNext(details);
        ImageView image = slip.findViewById(R.id.iv_image);
        assertTrue(AppDriver.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable));
        // The slip bitmap must be 384 pixels wide.
        assertEquals(384, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // the QR tab: the sale the payer paid by scanning the merchant's code
        AppDriver.tap(records.findViewById(R.id.tv_code));
        // Switching tabs queries again; the single row must be the 8.8 sale, shown as 8.80.
        assertTrue(AppDriver.waitUntil(() -> rows(list) == 1 && AppDriver.texts(row(list, 0)).contains("8.80")));
        row(list, 0).findViewById(R.id.rl).performClick();
        TransDetailsCodeActivity qr = (TransDetailsCodeActivity) AppDriver.awaitNext(records);
        assertTrue(AppDriver.waitUntil(() -> "交易成功".equals(text(qr, R.id.order_transstatus))));
        assertEquals("银联二维码收款", text(qr, R.id.jiaoyi_type));
    }

    /** A past day shows that day's records; a start after the end is refused and nothing is queried. */
    @Test
    public void dateRange() throws Exception {
        // One payment today and one 40 days back; the default range shows only today's, hence one
        // row with 10.00.
        server.recordPosPayment(account.mobile, day(0), "10", CARD, "00", "交易成功");
        server.recordPosPayment(account.mobile, day(-40), "40", CARD, "00", "交易成功");
        TransRecordActivity records = openRecords();
        ListView list = records.findViewById(R.id.total_list);
        assertTrue(AppDriver.waitUntil(() -> rows(list) == 1 && AppDriver.texts(row(list, 0)).contains("10.00")));

        // Later steps keep using this content view after the second openPopup, so the test relies
        // on the screen showing the same popup view each time.
        View dates = openPopup(records, R.id.tv_time);
        // After picking the past day and confirming, the tab shows it as both start and end, one
        // per line, and only the 40.00 payment is listed.
        pickOnWheels(records, -40);
        // tapAgain waits out the tap throttle, since taps came moments before.
        tapAgain(dates.findViewById(R.id.btnnext));
        // dashed turns yyyyMMdd into the yyyy-MM-dd form the tab shows.
        String past = dashed(day(-40));
        assertEquals(past + "\n" + past, text(records, R.id.tv_time));
        assertTrue(AppDriver.waitUntil(() -> rows(list) == 1 && AppDriver.texts(row(list, 0)).contains("40.00")));

        // 今日 as the start, then the end picked back on that past day
        openPopup(records, R.id.tv_time);
        // The today button sets the start to today; rlRight then switches to the end side, so the
        // wheels set the end date.
        AppDriver.tap(dates.findViewById(R.id.today));
        AppDriver.tap(dates.findViewById(R.id.rlRight));
        pickOnWheels(records, -40);
        assertEquals(past, ((TextView) dates.findViewById(R.id.end_date)).getText().toString());
        tapAgain(dates.findViewById(R.id.btnnext));
        // Start after end is refused with a toast; the tab text and the 40.00 row stay as they
        // were, showing that no new query replaced the list.
        assertEquals("起始时间不能大于截止时间!", ShadowToast.getTextOfLatestToast());
        assertEquals(past + "\n" + past, text(records, R.id.tv_time));
        assertTrue(AppDriver.texts(row(list, 0)).contains("40.00"));
    }

    /** Pages of 20 load on a pull up until an empty one; the failed filter shows the declined one, whose slip is not offered. */
    @Test
    public void pagingAndStatusFilter() throws Exception {
        // 22 successful payments with distinct amounts 1 to 22, plus one declined below: 23
        // records, more than the first page of 20.
        for (int i = 0; i < 22; i++) {
            server.recordPosPayment(account.mobile, day(0), String.valueOf(i + 1), CARD, "00", "交易成功");
        }
        // Response code "51" with its reason makes this the one failed record.
        server.recordPosPayment(account.mobile, day(0), "99", CARD, "51", "余额不足");
        TransRecordActivity records = openRecords();
        ListView list = records.findViewById(R.id.total_list);
        RefreshLayout refresh = records.findViewById(R.id.swipeRefreshLayout);
        // The first page holds 20 rows; waiting for the refresh to end lets the pull-up start from
        // a settled list.
        assertTrue(AppDriver.waitUntil(() -> rows(list) == 20 && !refresh.isRefreshing()));
        pullUp(refresh, list);
        assertTrue(AppDriver.waitUntil(() -> rows(list) == 23 && !refresh.isLoading() && !refresh.isRefreshing()));
        // The second pull gets an empty page: once both flags clear the count must still be 23, so
        // nothing was appended twice, and the no-data view stays hidden.
        pullUp(refresh, list);
        assertTrue(AppDriver.waitUntil(() -> !refresh.isLoading() && !refresh.isRefreshing()));
        assertEquals(23, rows(list));
        assertEquals(View.GONE, records.findViewById(R.id.no_data).getVisibility());

        View statuses = openPopup(records, R.id.tv_trans_status);
        ListView choices = statuses.findViewById(R.id.son_list);
        // Clicks choice position 2 with id 2; the test relies on that position being the
        // failed-status filter.
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        assertTrue(AppDriver.waitUntil(() -> rows(list) == 1 && !refresh.isRefreshing()));
        assertTrue(AppDriver.texts(row(list, 0)).contains("交易失败"));
        // With the failed filter on, the settle-status tab is disabled.
        assertFalse(records.findViewById(R.id.tv_settle_status).isEnabled());

        row(list, 0).findViewById(R.id.rl).performClick();
        TransDetailsPosActivity details = (TransDetailsPosActivity) AppDriver.awaitNext(records);
        assertTrue(AppDriver.waitUntil(() -> "交易失败".equals(text(details, R.id.order_transstatus))));
        assertEquals("余额不足", text(details, R.id.order_transreason));
        // A declined payment has no signature slip, so its entry is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.sign_detail).getVisibility());
    }

    /**
     * The ll_repayment entry on the main screen opens the records list; awaitNext returns the
     * activity started from main.
     */
    private TransRecordActivity openRecords() throws Exception {
        AppDriver.tap(main.findViewById(R.id.ll_repayment));
        return (TransRecordActivity) AppDriver.awaitNext(main);
    }

    /** Home → 收款码, types the amount, and the payer's wallet scans the code on screen and pays. */
    private void sellByMerchantsCode(String amount) throws Exception {
        // The amount screen is started for a result, which Robolectric does not run by itself, so
        // the test builds it from the captured intent, types the amount, and hands its result back
        // to the pay screen. The pay screen then tags tv_put_manoy with "clear" once the code is
        // shown. readQr reads the QR image and payerPays has the server settle it as a payer
        // would. The pay screen is finished so the test goes on from main.
        AppDriver.tap(main.findViewById(R.id.ll_card_supplement));
        ReceivablesPayActivity pay = (ReceivablesPayActivity) AppDriver.awaitNext(main);
        pay.findViewById(R.id.tv_put_manoy).performClick();
        Intent ask = shadowOf(pay).getNextStartedActivity();
        Activity input = Robolectric.buildActivity(ReceivablesInputMoneyActivity.class, ask).setup().get();
        ((EditText) input.findViewById(R.id.et_input_money)).setText(amount);
        input.findViewById(R.id.next_step).performClick();
        // receiveResult with the same request intent feeds the pay screen's onActivityResult, as
        // returning from the amount screen would.
        shadowOf(pay).receiveResult(ask, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        assertTrue(AppDriver.waitUntil(() -> "clear".equals(pay.findViewById(R.id.tv_put_manoy).getTag())));
        assertTrue(server.payerPays(AppDriver.readQr(pay.findViewById(R.id.iv_show_qrcode))));
        pay.finish();
    }

    /** Taps the tab and gives the content of the drop-down it opens. */
    private static View openPopup(Activity records, int tab) throws Exception {
        tapAgain(records.findViewById(tab));
        // getLatestPopupWindow is the one shown last app-wide, so this must be read right after
        // the tap.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Turns the year, month and day wheels, one after the other, to the day this many days from today. */
    private static void pickOnWheels(TransRecordActivity records, int days) {
        // Calendar.add rolls over month and year boundaries, so any offset gives a valid day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Calendar.MONTH is zero-based, hence the +1 so January is 1 on the month wheel.
        int[] values = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
        for (int i = 0; i < 3; i++) {
            // The wheels are the picker's children 0, 2 and 4, skipping the views between them.
            NumberPicker wheel = (NumberPicker) records.getPicker().getChildAt(2 * i);
            int old = wheel.getValue();
            wheel.setValue(values[i]);
            // NumberPicker.setValue does not notify the listener, so it is called by hand with the
            // old and new values.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, wheel.getValue());
        }
    }

    /** Scrolls the list to its end and drags a finger up over it, as a user asks for more. */
    private static void pullUp(RefreshLayout refresh, ListView list) {
        // Selecting the last item scrolls the list to the bottom; the 200 ms idle lets the scroll
        // settle before the drag.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Down at y 300, move and up at y 100, 10 ms apart at x 100: a 200-pixel upward drag.
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 100, i == 0 ? 300 : 100, 0));
        }
    }

    /** A tap on a view tapped less than the app's 800 ms (wall clock) ago would be dropped: wait it out. */
    private static void tapAgain(View v) throws Exception {
        // 850 ms leaves 50 ms over the 800 ms limit; a real Thread.sleep is needed because the
        // throttle reads the wall clock, which the paused looper does not advance.
        Thread.sleep(850);
        AppDriver.tap(v);
    }

    /**
     * Footer views are subtracted so the count is data rows only: 20 records plus a footer gives
     * 20.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /**
     * Builds a fresh row from the adapter, so it works whatever is laid out on screen.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Locale.ROOT keeps the digits ASCII whatever the default locale; day(0) is today and
        // day(-40) forty days back.
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(c.getTime());
    }

    private static String dashed(String yyyyMMdd) {
        // Slices 0–4, 4–6 and 6–end, putting dashes between year, month and day.
        return yyyyMMdd.substring(0, 4) + "-" + yyyyMMdd.substring(4, 6) + "-" + yyyyMMdd.substring(6);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
