/*
 * Eager singleton whose four callbacks each pass the JPushMessage's string form to
 * EmptyLogger.logError under the tag "JPush". Their Context arguments are not read, and nothing is
 * returned or stored.
 */
package com.jf.kdbpro.threelib.jpush;

import android.content.Context;

import com.jf.kdbpro.util.EmptyLogger;

import cn.jpush.android.api.JPushMessage;

/** Receives the results of JPush alias, tag and mobile-number operations; the app only logs them. */
public class JPushResultHandler {
    /**
     * Built when the class loads, so getInstance needs no lock and never returns null.
     */
    private static final JPushResultHandler INSTANCE = new JPushResultHandler();

    public static JPushResultHandler getInstance() {
        return INSTANCE;
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        EmptyLogger.logError("JPush", "alias operation result: " + message);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        EmptyLogger.logError("JPush", "tag check result: " + message);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        EmptyLogger.logError("JPush", "mobile number operation result: " + message);
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        EmptyLogger.logError("JPush", "tag operation result: " + message);
    }
}
