/*
 * Wraps a server reply: two message strings, an int code, and a nested data object with o and
 * token. The int code reads 0 until set, and data stays null until setData is called.
 */
package com.jf.kdbpro.common.bean;

public class JFCommonData {

    /**
     * cnmsg : 登录成功
     * code : 200
     * data : {"o":"...","token":"..."}
     * enmsg :
     */

    private String cnmsg;
    private int code;
    private JFBean data;
    private String enmsg;

    public String getCnmsg() {
        return cnmsg;
    }

    public int getCode() {
        return code;
    }

    public JFBean getData() {
        return data;
    }

    public String getEnmsg() {
        return enmsg;
    }

    public void setCnmsg(String cnmsg) {
        this.cnmsg = cnmsg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(JFBean data) {
        this.data = data;
    }

    public void setEnmsg(String enmsg) {
        this.enmsg = enmsg;
    }

    /**
     * JFBean is a non-static inner class, so it can only be created from outside through an
     * existing JFCommonData instance, as outer.new JFBean().
     */
    public class JFBean {

        String o;
        String token;

        public String getO() {
            return o;
        }

        public String getToken() {
            return token;
        }

        public void setO(String o) {
            this.o = o;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
