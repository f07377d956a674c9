package com.jf.kdbpro.ui.activity.bleawake;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jf.kdbpro.R;
import com.jf.kdbpro.util.SystemToolUtils;

/**
 * The Bluetooth wake-up service of the settings switch, run in the foreground. Once wake-up is armed
 * (setAwake(true), when the user first searches for a reader), a card reader ("MF"/"MP" name)
 * connecting over Bluetooth lights the screen and brings the app to the front. It keeps the phone's
 * IP address, read when it starts and again at each wake-up.
 */
public class BleAwakeService extends Service {
    private static final String CHANNEL_ID = "ble_awake";
    private static final int NOTIFICATION_ID = 1001;

    private static volatile boolean awake;
    private volatile String termIp;
    private WakeLockHelper wakeLockHelper;

    private final BroadcastReceiver readerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String name = device == null ? null : device.getName();
            if (!awake || name == null || !(name.startsWith("MF") || name.startsWith("MP"))) {
                return;
            }
            if (!wakeLockHelper.isScreenOn()) {
                wakeLockHelper.lightScreen();
            }
            SystemToolUtils.moveAppToFront(context);
            SystemToolUtils.fetchIpAddress(0, new AwakeStateCallback(BleAwakeService.this));
        }
    };

    /** Arms (true) or disarms the wake-up of every running service. */
    public void setAwake(boolean awake) {
        BleAwakeService.awake = awake;
    }

    public void setTermIp(Object ip) {
        termIp = ip == null ? null : String.valueOf(ip);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        wakeLockHelper = new WakeLockHelper(this);
        registerReceiver(readerReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
        SystemToolUtils.fetchIpAddress(0, new AwakeStartCallback(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "蓝牙唤醒", NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("蓝牙唤醒")
                .setContentText("蓝牙服务运行中")
                .build();
        startForeground(NOTIFICATION_ID, notification);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(readerReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
