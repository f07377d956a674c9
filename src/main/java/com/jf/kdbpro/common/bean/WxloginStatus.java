/*
 * Reports a login state: whether another device is bound, the mobile number, and the
 * wechatAuthStatus flag.
 */
package com.jf.kdbpro.common.bean;

public class WxloginStatus {

    /**
     * 是否绑定其他设备
     */
    private String bindOtherDeviceStatus;
    /**
     * 手机号
     */
    private String mobile;
    /**
     * 是否微信认证
     */
    private String wechatAuthStatus;

    /**
     * Both status flags are Strings rather than booleans, so callers compare them against whatever
     * text the source sends; each reads null until set.
     */
    public String getBindOtherDeviceStatus() {
        return bindOtherDeviceStatus;
    }

    public String getMobile() {
        return mobile;
    }

    public String getWechatAuthStatus() {
        return wechatAuthStatus;
    }

    public void setBindOtherDeviceStatus(String bindOtherDeviceStatus) {
        this.bindOtherDeviceStatus = bindOtherDeviceStatus;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setWechatAuthStatus(String wechatAuthStatus) {
        this.wechatAuthStatus = wechatAuthStatus;
    }
}
