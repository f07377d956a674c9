/*
 * Carries one push notification as a plain Serializable holder. It is filled either by the
 * eight-argument constructor or by the no-argument constructor plus setters. Of all its accessors,
 * only getPushMsgType can return something other than the stored field, falling back to a fixed
 * type when the stored one is empty.
 */
package com.jf.kdbpro.common.bean;

import com.jf.kdbpro.util.StringUtils;

import java.io.Serializable;

public class NotificationBean implements Serializable {

    /**
     * Changing this value makes copies serialized with the old value fail to deserialize into this
     * class.
     */
    static final long serialVersionUID = 42L;

    private Long id;  //唯一标识
    private String title;  //标题
    private String msgContent;  //内容
    private String pushMsgType; // 消息类型,为空时返回"-1"
    private String pushTime;  //推送日期
    private String pushAlias;  //目标设备号
    /**
     * The no-argument constructor leaves this false, but the full constructor overwrites it with
     * whatever is passed, null included, so getRead can return null.
     */
    private Boolean read = false;  // 是否已读,默认false未读
    private String msgNotice;

    public NotificationBean(Long id, String title, String msgContent,String pushMsgType, String pushTime, String pushAlias, Boolean read,
                            String msgNotice) {
        super();
        this.id = id;
        this.title = title;
        this.msgContent = msgContent;
        this.pushMsgType = pushMsgType;
        this.pushTime = pushTime;
        this.pushAlias = pushAlias;
        this.read = read;
        this.msgNotice = msgNotice;
    }

    public NotificationBean() {
        super();
    }

    public Long getId() {
        return id;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgNotice() {
        return msgNotice;
    }

    public String getPushAlias() {
        return pushAlias;
    }

    /**
     * Returns "-1" when StringUtils.isEmpty reports the field empty, but does not store it, so the
     * field stays as set. For example, after setPushMsgType(null) this returns "-1" while the
     * field is still null.
     */
    public String getPushMsgType() {
        if(StringUtils.isEmpty(pushMsgType))
            return "-1";
        else
            return pushMsgType;
    }

    public String getPushTime() {
        return pushTime;
    }
    public Boolean getRead() {
        return read;
    }
    public String getTitle() {
        return title;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }
    public void setMsgNotice(String msgNotice) {
        this.msgNotice = msgNotice;
    }

    public void setPushAlias(String pushAlias) {
        this.pushAlias = pushAlias;
    }

    public void setPushMsgType(String pushMsgType) {
        this.pushMsgType = pushMsgType;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
