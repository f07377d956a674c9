package com.jf.kdbpro.common.bean;

import java.io.Serializable;

/**
 * A bank branch: its bank code and name.
 */
public class SubBank implements Serializable {
    private String bankCode;
    private String bankName;

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    /**
     * Only the name can be set here; bankCode comes only from the parsed reply.
     */
    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
