// Stand-in for the unserved cloudwalk face-liveness SDK: only the members this app calls.
package cn.cloudwalk.util;

import android.util.Base64;

public final class Base64Util {
    private Base64Util() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
