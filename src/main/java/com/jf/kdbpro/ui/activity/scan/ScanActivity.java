package com.jf.kdbpro.ui.activity.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.AppConstants;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.util.Base64Image;
import com.jf.kdbpro.util.CameraLauncher;

import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code or barcode: takes a picture with the camera app and decodes it. A decoded text is
 * returned with RESULT_OK in the extra "barCode"; a picture without a code leaves the screen open to
 * take another; backing out of the camera returns RESULT_CANCELED.
 */
public class ScanActivity extends BaseActivity {
    private static final int REQUEST_CAPTURE = 1;
    private static final String PICTURE_NAME = "scan_code.jpg";
    /**
     * Bound on width and height passed when the picture is loaded from its file; it keeps the
     * pixel array that decode builds small.
     */
    private static final int MAX_SIDE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        findViewById(R.id.btn_scan_capture).setOnClickListener(v -> capture());
        // Only on first creation. After a recreation the camera result still arrives in
        // onActivityResult, so opening the camera here again would start a second capture.
        if (savedInstanceState == null) {
            capture();
        }
    }

    private void capture() {
        CameraLauncher.launch(this, REQUEST_CAPTURE, PICTURE_NAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests are left to super.
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            // Backing out of the camera ends the scan, and the caller gets no "barCode" extra.
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // A camera app that returns a thumbnail puts it under "data"; otherwise the picture is in the file.
        Bitmap picture = data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap
                ? (Bitmap) data.getExtras().get("data")
                : Base64Image.loadScaled(AppConstants.PIC_DIR + PICTURE_NAME, MAX_SIDE, MAX_SIDE);
        // A picture that could not be loaded counts the same as a picture without a code.
        String text = picture == null ? null : decode(picture);
        if (text == null) {
            ((TextView) findViewById(R.id.tv_scan_hint)).setText("未识别到二维码，请重新拍摄");
            // The screen stays open; btn_scan_capture takes another picture.
            return;
        }
        setResult(Activity.RESULT_OK, new Intent().putExtra("barCode", text));
        finish();
    }

    /** The text of the QR code or barcode in the picture, or null when none is found. */
    static String decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER trades speed for accuracy when looking for a code.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            // MultiFormatReader tries each format it supports, so both QR codes and
            // one-dimensional barcodes decode here.
            return new MultiFormatReader().decode(bitmap, hints).getText();
        } catch (ReaderException e) {
            // ReaderException covers both no code found and a code that fails its checksum or
            // format.
            return null;
        }
    }
}
