package com.jf.kdbpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jf.kdbpro.stub.backend.BackendServer;
import com.jf.kdbpro.ui.activity.order.SalesTipActivity;
import com.jf.kdbpro.ui.activity.order.TransDetailsPosActivity;
import com.jf.kdbpro.ui.activity.order.TransRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Issue 12, job 1: transaction records (POS and QR tabs, dates, status filters, paging), details and the sales slip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransRecordJobsTest {
    private static final String CARD = "6222021234567890123";

    private BackendServer server;
    private BackendServer.Account account;
    private Activity main;

    @Before
    public void logIn() throws Exception {
        server = AppDriver.backend();
        account = AppDriver.newAccount("accessNode", "1", "isTerminal", "1", "isRegistered", "1",
                "merchName", "记账小店", "merchId", "898310058120001", "termId", "10000001");
        main = AppDriver.logInToMain(account);
    }

    @Test
    public void posRecordToDetailsToSalesSlip() throws Exception {
        JsonObject paid = server.recordPosPayment(account.mobile, today(), "128.5", CARD, "00", "交易成功");
        AppDriver.tap(main.findViewById(R.id.ll_repayment));
        TransRecordActivity records = (TransRecordActivity) AppDriver.awaitNext(main);
        ListView list = records.findViewById(R.id.total_list);
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(AppDriver.texts(row).contains("128.50"));

        row.findViewById(R.id.rl).performClick();
        TransDetailsPosActivity details = (TransDetailsPosActivity) AppDriver.awaitNext(records);
        assertTrue(AppDriver.waitUntil(() -> "交易成功".equals(text(details, R.id.order_transstatus))));
        assertEquals(paid.get("rrn").getAsString(), text(details, R.id.jiaoyi_no));
        assertEquals("622202******0123", text(details, R.id.jiaoyi_cardno));

        AppDriver.tap(details.findViewById(R.id.sign_detail));
        SalesTipActivity slip = (SalesTipActivity) AppDriver.awaitNext(details);
        ImageView image = slip.findViewById(R.id.iv_image);
        assertTrue(AppDriver.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable));
        assertEquals(384, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
