package com.jf.kdbpro.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.jf.kdbpro.common.base.AppConstants;

import java.io.File;

/**
 * Opens the camera app for a photo written in full to AppConstants.PIC_DIR + fileName; the result
 * comes to the activity's onActivityResult under requestCode.
 */
public final class CameraLauncher {
    private CameraLauncher() {
    }

    public static void launch(Activity activity, int requestCode, String fileName) {
        File file = new File(AppConstants.PIC_DIR, fileName);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The authority must match a FileProvider declared as package name plus ".fileProvider". A
        // file outside its configured paths makes this throw IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
