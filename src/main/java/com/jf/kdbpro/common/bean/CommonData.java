package com.jf.kdbpro.common.bean;

/**
 * The backend response envelope: a result code ("00" is success), its message, the SM2-encrypted
 * payload (hex, may be empty) and the server's signature over code + message + data.
 */
public class CommonData {
    private String code;
    private String message;
    private String data;
    private String sign;

    /**
     * "00" means success; any other code comes with its message.
     */
    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    /**
     * Covers the fields as received, with data still encrypted hex.
     */
    public String getSign() {
        return sign;
    }
}
