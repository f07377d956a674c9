/*
 * Writes a bitmap as a full-quality JPEG into the shared Pictures folder, then asks the media
 * scanner to index it; any failure returns false.
 */
package com.jf.kdbpro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** Saves the bitmap as a JPEG under the public Pictures folder (name like "/screen_cut_1.jpg") and shows it to the gallery. */
    public static boolean saveBitmap(Bitmap bitmap, String name, Context context) {
        if (bitmap == null) {
            return false;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir.getPath() + name);
        // The folder is made before the stream opens; otherwise a missing folder makes
        // FileOutputStream throw and the save returns false.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        // Reached only after try-with-resources has closed the stream, so the scanner sees the
        // finished file; no completion callback is passed.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
        return true;
    }
}
