/*
 * Handles JPush broadcasts and branches on the intent action. A custom message whose type is "02"
 * is re-broadcast as DATA_REFRESH, and any other custom message is stored. A received notification
 * is stored only when it has both alert text and extras. An opened notification routes the user
 * based on the app state code and Config.isLogin. saveNotification is the shared store path: it
 * parses extras JSON into a NotificationBean, stamps title, content and local time, and inserts
 * the bean through NotificationDbHelper. launchLockOrLogin chooses the lock screen or the login
 * screen when the user is not logged in.
 */
package com.jf.kdbpro.threelib.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jf.kdbpro.util.EmptyLogger;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.util.SystemToolUtils;
import com.jf.kdbpro.util.Config;
import com.jf.kdbpro.util.TripleDesUtils;
import com.jf.kdbpro.common.base.NorroVanApplication;
import com.jf.kdbpro.common.bean.NotificationBean;
import com.jf.kdbpro.common.bean.QueryTransStatus;
import com.jf.kdbpro.common.greendao.NotificationDbHelper;
import com.jf.kdbpro.threelib.retrofit.rsa.GsonUtil;
import com.jf.kdbpro.ui.activity.ActivityLockviewActivity;
import com.jf.kdbpro.ui.activity.LoginActivity;
import com.jf.kdbpro.ui.activity.WelcomeActivity;
import com.jf.kdbpro.ui.activity.WithdrawRecordActivity;
import com.jf.kdbpro.ui.activity.homepage.ServiceFeeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    /**
     * Decrypts the cached user name and reads the per-user key "lock_status" + name. The lock
     * screen opens only when that flag is true and the name is non-empty; otherwise the login
     * screen opens. JGactionType is forwarded to either screen as an extra.
     */
    void launchLockOrLogin(Context context,String JGactionType) {
        String cacheUserName = TripleDesUtils.decryptWithDefaultKey(NorroVanApplication.dataStore.getString("user_names", ""));
        if (NorroVanApplication.dataStore.getBoolean("lock_status" + cacheUserName, false) && !StringUtils.isEmpty(cacheUserName)) {
            Intent mLockIntent = new Intent(context, ActivityLockviewActivity.class);
            mLockIntent.putExtra("actionType", 2);
            mLockIntent.putExtra("name", cacheUserName);
            mLockIntent.putExtra("JGactionType",JGactionType);
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an Activity.
            // CLEAR_TOP drops any activities stacked above an existing instance of the target.
            mLockIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mLockIntent);
        } else {
            Intent mLoginIntent;
            mLoginIntent = new Intent(context, LoginActivity.class);
            mLoginIntent.putExtra("JGactionType",JGactionType);
            mLoginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mLoginIntent);
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            String msgStr = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            QueryTransStatus statusPush = (QueryTransStatus) GsonUtil.gsonToObject(msgStr, QueryTransStatus.class);
            // Only a parsed message with type "02" is re-broadcast with its raw JSON. Everything
            // else, including a null parse, goes to saveNotification with an empty title and
            // message. There the JSON is parsed again as a NotificationBean and dropped if that
            // parse returns null.
            if(statusPush!=null&&statusPush.getPushMsgType().equals("02")){
                Intent intentJPush = new Intent("DATA_REFRESH");
                intentJPush.putExtra("msg", msgStr);
                context.sendBroadcast(intentJPush);
            }else {
                //保存数据
                saveNotification(msgStr, "", "");
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            String message = bundle.getString(JPushInterface.EXTRA_ALERT);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            EmptyLogger.logError("JPush", "PushReceivedPushReceived");
            EmptyLogger.logError("JPush", "PushNotificationId" + notifactionId);
            EmptyLogger.logError("JPush", "PushTitle" + title);
            EmptyLogger.logError("JPush", "PushMessage" + message);

            EmptyLogger.logError("JPush", "PushExtra" + extras);
            EmptyLogger.logError("JPush", "Push[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId + "\ntitle==" + title + "\n message==" + message
                    + "\nextras=" + extras);
            // The non-short-circuit | evaluates both checks. A notification is stored only when
            // the alert and the extras are both non-empty. The extras JSON supplies the bean
            // fields, and the alert and title then overwrite content and title.
            if(StringUtils.isEmpty(message)|StringUtils.isEmpty(extras)){
            }else {
                saveNotification(extras, message, title);
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            String message = bundle.getString(JPushInterface.EXTRA_ALERT);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            EmptyLogger.logError("PushOpened", "PushOpened 用户点击打开了通知");
            EmptyLogger.logError("PushMessage", message);
            EmptyLogger.logError("PushExtra", extras);
            if(!StringUtils.isEmpty(extras)) {
                // Extras must be JSON for NotificationBean; a parse that returns null is ignored.
                NotificationBean noBean = (NotificationBean) GsonUtil.gsonToObject(extras, NotificationBean.class);
                if (noBean == null) {
                    return;
                }
                EmptyLogger.logError("pushMsgType","推送类型---"+noBean.getPushMsgType());
                // The state code picks the route. 0 opens WelcomeActivity with the push type. 1
                // routes directly. 2 first calls moveAppToFront and then routes the same way as 1.
                // Any other value starts nothing.
                int type = SystemToolUtils.getAppState(context, context.getPackageName());
                EmptyLogger.logError("pushMsgType","推送类型---type-"+type);
                EmptyLogger.logError("pushMsgType","推送类型---Config.is_LOGIN-"+Config.isLogin);
                if(type==0){
                    Intent mLoginIntent;
                    mLoginIntent = new Intent(context, WelcomeActivity.class);
                    mLoginIntent.putExtra("JGactionType",noBean.getPushMsgType());
                    mLoginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mLoginIntent);
                }else if(type==1){
                    // When logged in, type "20" opens WithdrawRecordActivity and "22" opens
                    // ServiceFeeActivity, and any other type starts nothing. When not logged in,
                    // launchLockOrLogin carries the push type forward.
                    if(Config.isLogin==true){
                        if(noBean!=null) {
                            if(noBean.getPushMsgType().equals("20")) {
                                // The string must match the activity's fully qualified class name.
                                // If the activity is renamed or moved without updating it, the
                                // check stops recognizing the screen. A result of 1 skips the
                                // launch so the screen is not restarted on top of itself.
                                int topActivity = SystemToolUtils.checkTopActivity(context, "com.jf.kdbpro.ui.activity.WithdrawRecordActivity");
                                if(topActivity==1){

                                }else {
                                    Intent mIntentDetail = new Intent();
                                    mIntentDetail.setClass(context, WithdrawRecordActivity.class);
                                    mIntentDetail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(mIntentDetail);
                                }

                            }else if(noBean.getPushMsgType().equals("22")) {
                                int topActivity = SystemToolUtils.checkTopActivity(context, "com.jf.kdbpro.ui.activity.homepage.ServiceFeeActivity");
                                if(topActivity==1){

                                }else {
                                    Intent mIntentDetail = new Intent();
                                    mIntentDetail.setClass(context, ServiceFeeActivity.class);
                                    mIntentDetail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(mIntentDetail);
                                }

                            }


                        }
                    }else {
                        launchLockOrLogin(context,noBean.getPushMsgType());
                    }

                }else if(type==2){
                    // The app is brought to the foreground before any activity is started.
                    SystemToolUtils.moveAppToFront(context);
                    if(Config.isLogin==true){
                        if(noBean!=null) {
                            if(noBean.getPushMsgType().equals("20")) {
                                int topActivity = SystemToolUtils.checkTopActivity(context, "com.jf.kdbpro.ui.activity.WithdrawRecordActivity");
                                if(topActivity==1){

                                }else {
                                    Intent mIntentDetail = new Intent();
                                    mIntentDetail.setClass(context, WithdrawRecordActivity.class);
                                    mIntentDetail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(mIntentDetail);
                                }

                            }else if(noBean.getPushMsgType().equals("22")){
                                int topActivity = SystemToolUtils.checkTopActivity(context, "com.jf.kdbpro.ui.activity.homepage.ServiceFeeActivity");
                                if(topActivity==1){

                                }else {
                                    Intent mIntentDetail = new Intent();
                                    mIntentDetail.setClass(context, ServiceFeeActivity.class);
                                    mIntentDetail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(mIntentDetail);
                                }
                            }
                        }
                    }else {
                        launchLockOrLogin(context,noBean.getPushMsgType());
                    }
                }

            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

        } 
    }

    /**
     * Returns the parsed bean, or null when parsing fails, in which case nothing is inserted. A
     * null or empty message is stored as "". The title is stored as given, which is "" on the
     * custom-message path.
     */
    private NotificationBean saveNotification(String extrasMessage, String message, String titleMsg) {
        NotificationBean msgObj = (NotificationBean) GsonUtil.gsonToObject(extrasMessage, NotificationBean.class);
        if (msgObj != null) {
            // A new formatter is built on each call, so no formatter state is shared between
            // receiver calls. Time uses the pattern yyyy.MM.dd HH:mm:ss in the device's default
            // time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            String pushTime = sdf.format(new Date(System.currentTimeMillis()));
            msgObj.setTitle(titleMsg);
            msgObj.setMsgContent(StringUtils.isEmpty(message) ? "" : message);
            msgObj.setPushTime(pushTime);
            NotificationDbHelper.insertNotification(msgObj);
        }
        return msgObj;
    }
}
