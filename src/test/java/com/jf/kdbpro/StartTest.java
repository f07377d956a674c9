/*
 * Checks the first start while logged out. The launcher intent the manifest declares resolves to
 * the welcome screen, which shows a privacy dialog. The dialog text's clickable span starts the
 * HTML viewer with a policy URL, which the test fetches over HTTP. Accepting opens the login
 * screen, finishes the welcome screen and stores the privacy_agreed flag.
 */
package com.jf.kdbpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.jf.kdbpro.common.base.NorroVanApplication;
import com.jf.kdbpro.stub.backend.SharedBackend;
import com.jf.kdbpro.ui.activity.LoginActivity;
import com.jf.kdbpro.ui.activity.WelcomeActivity;
import com.jf.kdbpro.ui.activity.financial_street.HtmlViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** The launcher the manifest declares, on a first start while logged out, leads to the login screen; the privacy link opens the policy. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartAcceptsThePrivacyPolicyAndOpensLogin() throws Exception {
        // Gets the shared stub backend before the app is launched. The return value is not kept,
        // so only the call's setup matters.
        SharedBackend.get();
        Application app = RuntimeEnvironment.getApplication();
        // Setting the package limits resolution to this app's own launcher activity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        assertEquals(WelcomeActivity.class.getName(), launcher.activityInfo.name);

        // The welcome screen is built with the same launch intent, and it shows the privacy dialog
        // during setup.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the policy's title in the text opens the policy, which the backend serves
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        Spanned content = (Spanned) text.getText();
        // The first clickable span in the dialog text is the policy link, and clicking it starts
        // the viewer.
        content.getSpans(0, content.length(), ClickableSpan.class)[0].onClick(text);
        Intent policy = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HtmlViewActivity.class.getName(), policy.getComponent().getClassName());
        // A real HTTP request to the URL the viewer was given. Scanner with the \A delimiter reads
        // the whole body as one token.
        HttpURLConnection page = (HttpURLConnection) new URL(policy.getStringExtra("url")).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("隐私政策"));
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();

        // Accepting starts the login screen and finishes the welcome screen.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertTrue(NorroVanApplication.dataStore.getBoolean("privacy_agreed", false));
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The login button is visible once the login screen is built from the captured intent.
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
    }
}
