/*
 * Holds an infoCode with two file strings, infoFile1 and infoFile2, each stored as given.
 */
package com.jf.kdbpro.common.bean.anxin;

public class Infomation {
    private String infoCode;
    private String infoFile1;
    private String infoFile2;

    public String getInfoCode() {
        return infoCode;
    }

    /**
     * The two file slots are independent fields; either may be null or empty, and nothing here
     * requires the second to be set only after the first.
     */
    public String getInfoFile1() {
        return infoFile1;
    }

    public String getInfoFile2() {
        return infoFile2;
    }

    public void setInfoCode(String infoCode) {
        this.infoCode = infoCode;
    }

    public void setInfoFile1(String infoFile1) {
        this.infoFile1 = infoFile1;
    }

    public void setInfoFile2(String infoFile2) {
        this.infoFile2 = infoFile2;
    }
}
