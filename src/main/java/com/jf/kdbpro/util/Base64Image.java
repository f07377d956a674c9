package com.jf.kdbpro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.jf.kdbpro.common.base.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Images to and from Base64 text (android.util.Base64.DEFAULT, so with line breaks) and files. */
public final class Base64Image {
    /** The longest side smallBitmapToString sends. */
    private static final int SMALL_SIDE = 1280;

    private Base64Image() {
    }

    /** The image in the Base64 text; null when it holds none. */
    public static Bitmap stringToBitmap(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            // Throws IllegalArgumentException on bad Base64, which gives null. decodeByteArray
            // also gives null when the bytes are no image.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The bitmap as a full-quality JPEG in Base64. */
    public static String encode(Bitmap bitmap) {
        return encode(jpeg(bitmap, 100));
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /** The bitmap for upload: at most SMALL_SIDE pixels on its longest side, JPEG quality 70, in Base64. */
    public static String smallBitmapToString(Bitmap bitmap) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // This may stay the caller's own bitmap. Neither bitmap is recycled here.
        Bitmap small = bitmap;
        if (longest > SMALL_SIDE) {
            // For example, 4000x3000 gives scale 0.32 and a 1280x960 result.
            float scale = (float) SMALL_SIDE / longest;
            small = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        return encode(jpeg(small, 70));
    }

    /** The image file at path; null when there is none. */
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The image file at path, sampled down by powers of two while it stays at least width x height. */
    public static Bitmap loadScaled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight without allocating pixels. For an
        // unreadable file they stay -1 and the second decode gives null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // For example, 4000x3000 with a wanted 1000x750 stops at sample 4 (1000x750), since 8
        // would give 500 wide. A width or height of 0 or less keeps sample 1.
        while (width > 0 && height > 0
                && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bytes of the file at path; empty when it cannot be read. */
    public static byte[] readImage(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A missing file is a FileNotFoundException, so it also gives an empty array.
            return new byte[0];
        }
        return out.toByteArray();
    }

    /** The file at path in Base64; "" when it cannot be read. */
    public static String encodeFile(String path) {
        byte[] bytes = readImage(path);
        // An empty but readable file also gives "".
        return bytes.length == 0 ? "" : encode(bytes);
    }

    /** Writes the image in the Base64 text to AppConstants.PIC_DIR + fileName; false when that fails. */
    public static boolean decodeToFile(String base64, String fileName) {
        File dir = new File(AppConstants.PIC_DIR);
        // The mkdirs result is ignored. A folder that cannot be made shows up as an IOException
        // below, and that gives false.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
            return true;
        } catch (IOException | IllegalArgumentException | NullPointerException e) {
            return false;
        }
    }

    private static byte[] jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
