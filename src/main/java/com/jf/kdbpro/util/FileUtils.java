package com.jf.kdbpro.util;

import com.jf.kdbpro.common.base.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
    private FileUtils() {
    }

    /** Makes the app's folders (root, photos, downloads) and gives the root folder. */
    public static String getAppDir() {
        new File(AppConstants.PIC_DIR).mkdirs();
        new File(AppConstants.APK_DIR).mkdirs();
        return AppConstants.ROOT_DIR;
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void deletePath(String path) {
        deleteFile(new File(path));
    }

    public static void deleteFile(File file) {
        // listFiles gives null for a plain file or an unreadable folder, and then only the path
        // itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Children go first because File.delete fails on a non-empty folder. Failed deletes are
        // not reported.
        file.delete();
    }

    /** Copies from to to (making to's folder). */
    public static void copyFile(String from, String to) throws IOException {
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // An existing target is overwritten from its start. A failed read or write throws to the
        // caller.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
