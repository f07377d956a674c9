/*
 * Describes one insured person in an application: identity document, birthday, sex, contact
 * details, job code, relation to the holder, a seq and a social security flag. All fields are
 * Strings holding codes or text exactly as set, and none of the formats or code lists in the field
 * comments is enforced here.
 */
package com.jf.kdbpro.common.bean.anxin;

public class InsuredConcent {
    //#被投保人出生日期，格式：“yyyy-mm-dd”
    private String birthday;
    private String cardNo;
    //#被投保人证件类型：01-身份证
    private String cardType;
    //#被投保人电子邮件
    private String email;
    //#被投保人职业代码
    private String jobCode;
    //#被投保人电话
    private String mobile;
    //#被投保人姓名
    private String name;
    //#与投保人关系：0-本人 1-配偶  2-子女 3-父母 4-其他
    private String relationShip;
    /**
     * seq is a String, like the seq fields of ItemConcent and DeclarationAnswern; nothing here
     * assigns or checks it.
     */
    private String seq;
    //#被投保人性别  男生为1，女生为2
    private String sex;
    //#被保人参保标记 默认：N
    private String socialSecFlag;

    public String getBirthday() {
        return birthday;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public String getEmail() {
        return email;
    }

    public String getJobCode() {
        return jobCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    /**
     * relationShip holds a code as text, for example "2" for a child under the field comment's
     * list, and any other string is stored just the same.
     */
    public String getRelationShip() {
        return relationShip;
    }

    public String getSeq() {
        return seq;
    }

    public String getSex() {
        return sex;
    }

    /**
     * The field has no initializer, so this returns null until setSocialSecFlag runs.
     */
    public String getSocialSecFlag() {
        return socialSecFlag;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRelationShip(String relationShip) {
        this.relationShip = relationShip;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setSex(String sex) {
        this.sex = sex;

    }

    public void setSocialSecFlag(String socialSecFlag) {
        this.socialSecFlag = socialSecFlag;
    }
}
