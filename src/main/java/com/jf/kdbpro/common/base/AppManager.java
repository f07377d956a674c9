package com.jf.kdbpro.common.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** The stack of the app's open activities (BaseActivity adds each one when created). */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final LinkedList<Activity> activities = new LinkedList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // An activity added again is not listed twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Takes the activity off the stack and finishes it unless it is finishing or destroyed already. */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // The lock covers only the list, and finish() is called outside it.
        synchronized (this) {
            activities.remove(activity);
        }
        // BaseActivity.onDestroy calls this for an activity that is already finishing. This check
        // keeps finish() from running a second time.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /** Finishes every open activity of the given class. */
    public void finishActivity(Class<?> cls) {
        // Matches are collected under the lock and finished afterwards, because
        // finishActivity(Activity) removes from the same list.
        List<Activity> matching = new ArrayList<>();
        synchronized (this) {
            for (Activity activity : activities) {
                // Only the exact class matches; subclasses of cls are not matched.
                if (activity.getClass().equals(cls)) {
                    matching.add(activity);
                }
            }
        }
        for (Activity activity : matching) {
            finishActivity(activity);
        }
    }

    public void finishAllActivity() {
        List<Activity> all;
        synchronized (this) {
            // The list is copied and cleared first, so the finishActivity calls from later
            // onDestroy callbacks find nothing left to remove.
            all = new ArrayList<>(activities);
            activities.clear();
        }
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public synchronized int getActivityCount() {
        return activities.size();
    }

    /** Closes every activity and lets the system reclaim the app's background work. */
    public void exitApp(Context context) {
        finishAllActivity();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Requires the KILL_BACKGROUND_PROCESSES permission.
        manager.killBackgroundProcesses(context.getPackageName());
    }
}
