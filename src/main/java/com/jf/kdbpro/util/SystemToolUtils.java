package com.jf.kdbpro.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import com.jf.kdbpro.core.callback.ResultCallback;

import java.io.File;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

/** Facts about the device and the app, and a few system actions. */
public final class SystemToolUtils {
    private SystemToolUtils() {
    }

    /** The app's version name, e.g. "1.0". */
    public static String getAppVersion(Context context) {
        try {
            // Looking up the app's own package; the exception path returns "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The device's id for this app (Android's SSAID); "" when none can be read. */
    @SuppressLint("HardwareIds")
    public static String getDeviceNo(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** 1 when the activity on top of the app's task is of the given class, else 0. */
    public static int checkTopActivity(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On current Android, getRunningTasks lists only the caller's own tasks, so this sees the
        // app's front task at most.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName())) {
            return 1;
        }
        return 0;
    }

    /** 0 when the package has no running task, 1 when it runs in front, 2 when it runs behind. */
    public static int getAppState(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        // No task reported counts as not running (0).
        if (tasks == null || tasks.isEmpty()) {
            return 0;
        }
        // The first entry is the most recent task and is taken as the one in front.
        ActivityManager.RunningTaskInfo front = tasks.get(0);
        if (front.topActivity != null && packageName.equals(front.topActivity.getPackageName())) {
            return 1;
        }
        // A later task of the package means it runs behind. The first task comes up again here but
        // was already ruled out above.
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.topActivity != null && packageName.equals(task.topActivity.getPackageName())) {
                return 2;
            }
        }
        return 0;
    }

    /** Brings the app's task to the front. */
    public static void moveAppToFront(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        // getAppTasks lists only this app's tasks. When there are none, nothing is moved.
        if (!tasks.isEmpty()) {
            tasks.get(0).moveToFront();
        }
    }

    /** True when the file at path is an APK the package manager can read. */
    public static boolean isApkValid(Context context, String path) {
        // isFile is checked first, so a missing path never reaches the package manager.
        // getPackageArchiveInfo gives null for a file it cannot parse.
        return new File(path).isFile()
                && context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    /** Hands the APK at path to the system installer. */
    public static void installApk(Context context, String path) {
        File apk = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** True when the active network is Wi-Fi. */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Mobile data and any other type give false, as does having no network.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS off.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Looks up the device's own IP address off the main thread and hands it to callback.onSuccess
     * on the main thread: type 0 an IPv4, any other type an IPv6 address. onFailure when there is none.
     */
    public static void fetchIpAddress(int type, ResultCallback callback) {
        // The Handler is bound to the main looper, so the callback runs on the main thread
        // whichever thread calls this.
        Handler main = new Handler(Looper.getMainLooper());
        // A new thread per call keeps the interface scan off the caller's thread.
        new Thread(() -> {
            String ip = localIp(type == 0);
            main.post(() -> {
                if (ip != null) {
                    callback.onSuccess(ip);
                } else {
                    callback.onFailure(false, "no IP address");
                }
            });
        }).start();
    }

    /** The first address of an interface that is up, one off the loopback preferred. */
    private static String localIp(boolean ipv4) {
        String loopback = null;
        try {
            // getNetworkInterfaces() may return null. Collections.list then throws
            // NullPointerException, which the catch below turns into the loopback seen so far.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (ipv4 ? address instanceof Inet4Address : address instanceof Inet6Address) {
                        String text = address.getHostAddress();
                        // IPv6 text can carry a scope, as in "fe80::1%wlan0". Everything from '%'
                        // on is cut, leaving "fe80::1".
                        int zone = text.indexOf('%');
                        text = zone < 0 ? text : text.substring(0, zone);
                        // The first non-loopback match is returned at once. Only the first
                        // loopback match is kept, as a fallback.
                        if (!address.isLoopbackAddress()) {
                            return text;
                        }
                        loopback = loopback == null ? text : loopback;
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // On a failure mid-scan, the loopback found so far is returned, or null.
            return loopback;
        }
        return loopback;
    }
}
