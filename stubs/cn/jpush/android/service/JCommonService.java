// Stand-in for the unserved JPush push SDK: only the members this app calls.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service the push SDK runs in the app's process, under the app's subclass; the push service proper is outside, so nothing binds to it. */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
