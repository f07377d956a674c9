/*
 * Forwards a successful result object unchanged to the held BleAwakeService through setTermIp, and
 * leaves failures to the ResultCallback interface's default onFailure.
 */
package com.jf.kdbpro.ui.activity.bleawake;

import com.jf.kdbpro.core.callback.ResultCallback;

public final class AwakeStateCallback implements ResultCallback {
    private final BleAwakeService service;

    public AwakeStateCallback(BleAwakeService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(Object obj) {
        service.setTermIp(obj);
    }

    @Override
    public void onFailure(boolean flag, String deviceInfo) {
        ResultCallback.super.onFailure(flag, deviceInfo);
    }
}
