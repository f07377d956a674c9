// Stand-in for the reader maker's audio SDK (com.mf.mpos.audio, no registry serves it):
// tracks whether something is plugged into the headset socket, from Android's headset broadcast.
package com.mf.mpos.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class AudioReceivers {
    public static HeadsetReceiver headsetReceiver = null;

    public static synchronized void register(Context context) {
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetReceiver();
            context.getApplicationContext().registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        }
    }

    public static class HeadsetReceiver extends BroadcastReceiver {
        public volatile boolean plugged = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            plugged = intent.getIntExtra("state", 0) == 1;
        }
    }
}
