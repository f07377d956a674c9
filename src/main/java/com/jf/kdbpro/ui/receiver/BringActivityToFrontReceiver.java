/*
 * When AppManager reports at least one activity, this receiver looks through the running tasks for
 * one whose top activity belongs to this package. If it finds one, it brings that task to the
 * front and broadcasts DATA_REFRESH. If no task matches, or the count is zero, it starts
 * WelcomeActivity in a new task kept out of recents. Any exception is printed and dropped.
 */
package com.jf.kdbpro.ui.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jf.kdbpro.common.base.AppManager;
import com.jf.kdbpro.ui.activity.WelcomeActivity;

import java.util.List;

/**
 * 将本应用的任务栈放到前台，找不到时启动欢迎页
 ****/
public class BringActivityToFrontReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (AppManager.getInstance().getActivityCount() > 0) {// 如果activity栈不空
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // No more than 100 tasks are examined; a matching task past that limit is not
                // seen, and the welcome page is launched instead.
                List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo info : list) {
                    if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                        am.moveTaskToFront(info.id, 0);

                        context.sendBroadcast(new Intent("DATA_REFRESH"));

                        // Returning here skips the welcome-page launch below.
                        return;
                    }
                }
                Intent serviceIntent = new Intent();
                serviceIntent.setClass(context, WelcomeActivity.class);
                // NEW_TASK is needed because a receiver's context is not an activity.
                serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(serviceIntent);
            }else{
                Intent serviceIntent = new Intent();
                serviceIntent.setClass(context, WelcomeActivity.class);
                serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
