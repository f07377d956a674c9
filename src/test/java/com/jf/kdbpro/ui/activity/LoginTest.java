package com.jf.kdbpro.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jf.kdbpro.AppDriver;
import com.jf.kdbpro.stub.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2: log in with account and password, routed by the merchant's accessNode. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void aTerminalMerchantLogsInAndIsAskedForAGesture() throws Exception {
        BackendServer.Account account = AppDriver.newAccount("accessNode", "1", "isTerminal", "1", "isRegistered", "1");
        Activity next = AppDriver.logIn(account);
        assertEquals(ActivityLockviewActivity.class, next.getClass());
    }
}
