package com.jf.kdbpro.common.bean;

/**
 * Merchant settlement account holder.
 */
public class MerchInfo {
    private String accountName;

    /**
     * Null when the reply omits accountName.
     */
    public String getAccountName() {
        return accountName;
    }
}
