/*
 * Holds one announcement as the app receives it: id, title, body, author name, publish time as
 * text, and integer codes for review status, priority and type. The getters and setters only store
 * and return values. The one piece of behaviour is the natural ordering by priority, so
 * Collections.sort or a sorted collection puts the highest-priority announcement first.
 */
package com.jf.kdbpro.common.bean;

/**
 * 公告数据
 */

public class AnnounceInfo implements Comparable<AnnounceInfo> {
    private String id;//公告id
    private String announceTitle;//公告标题
    private String announceContent;//公告内容
    private String createUserName;//创建人名称
    private String createTime;//发布时间

    private int announceStatus;//审核状态
    private int priority;//优先级排序,从大到小
    private int announceType;//公告类型

    public String getAnnounceContent() {
        return announceContent;
    }

    public int getAnnounceStatus() {
        return announceStatus;
    }

    public String getAnnounceTitle() {
        return announceTitle;
    }

    public int getAnnounceType() {
        return announceType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public void setAnnounceContent(String announceContent) {
        this.announceContent = announceContent;
    }

    public void setAnnounceStatus(int announceStatus) {
        this.announceStatus = announceStatus;
    }

    public void setAnnounceTitle(String announceTitle) {
        this.announceTitle = announceTitle;
    }

    public void setAnnounceType(int announceType) {
        this.announceType = announceType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }



    /**
     * Subtracts this priority from the other one, which reverses ascending order. With
     * this.priority 5 and other 2, the result is 2 - 5 = -3, so this one sorts first. Equal
     * priorities return 0, and their relative order is then left to the sort itself.
     */
    @Override
    public int compareTo(AnnounceInfo announceInfo) {
        return announceInfo.getPriority() - this.getPriority();
    }
}
