package com.jf.kdbpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jf.kdbpro.stub.backend.SharedBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's "Start" command, not a test (Surefire runs it only when named: -Dtest=StartApp): starts
 * the app from its launcher with the backend replacement running, accepts what a first start asks,
 * and for each screen prints its activity and visible texts; with native graphics (-Drobolectric.graphicsMode=NATIVE,
 * where its library loads: x86) it also saves a screenshot of each under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final File out = new File("target/start");
    private int shots;

    @Test
    public void start() throws Exception {
        System.out.println("backend replacement at " + SharedBackend.get().baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // The simulated phone's device id: the app sends it with every request (SystemToolUtils.getDeviceNo).
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a17e5f0c0ffee01");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher activity comes from the package manager. Setting it as the component lets
        // the loop load its class by name.
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        out.mkdirs();
        // At most 5 screens; the loop stops when a screen starts nothing.
        for (int screens = 0; intent != null && screens < 5; screens++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle();
            show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show(activity.getClass().getSimpleName() + " dialog", dialog.getWindow().getDecorView());
                // A first start's question is accepted through okButton before the next screen is
                // taken.
                dialog.findViewById(R.id.okButton).performClick();
                settle();
            }
            // Taking the next start consumes it, so each screen is followed once.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Lets the main looper run the replies of the screen's requests to the backend. */
    private static void settle() throws InterruptedException {
        // About 1 s of real time in 100 rounds of 10 ms, so replies arriving on other threads
        // reach the main looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void show(String name, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("screen: " + name);
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // Screenshots are saved only in NATIVE graphics mode; otherwise only the texts are
        // printed.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            return;
        }
        // createBitmap rejects a zero size, so a view that was never laid out gives a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Shots are numbered in order, with spaces as dashes: the third shot, "X dialog", is
        // 03-X-dialog.png.
        File file = new File(out, String.format("%02d-%s.png", ++shots, name.replace(' ', '-')));
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("  screenshot: " + file);
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or an ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
