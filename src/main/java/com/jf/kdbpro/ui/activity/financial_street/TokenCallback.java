/*
 * Adapts ResultCallback to HtmlSignViewActivity: a successful result object is passed unchanged to
 * the activity's onTokenReceived, while failures fall through to the interface's default
 * onFailure.
 */
package com.jf.kdbpro.ui.activity.financial_street;

import com.jf.kdbpro.core.callback.ResultCallback;

public final class TokenCallback implements ResultCallback {
    private final HtmlSignViewActivity activity;

    public TokenCallback(HtmlSignViewActivity convertHtmlSignViewActivity) {
        this.activity = convertHtmlSignViewActivity;
    }

    @Override
    public void onSuccess(Object obj) {
        activity.onTokenReceived(obj);
    }

    @Override
    public void onFailure(boolean flag, String resultMessage) {
        ResultCallback.super.onFailure(flag, resultMessage);
    }
}
