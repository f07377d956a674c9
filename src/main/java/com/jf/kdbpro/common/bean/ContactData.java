package com.jf.kdbpro.common.bean;

/**
 * The merchant's signed contract file.
 */
public class ContactData {
    private String fileUrl;

    /**
     * Points to the contract file, which is fetched separately.
     */
    public String getFileUrl() {
        return fileUrl;
    }
}
