/*
 * Describes one uploaded photo by its new name, original name, size and type, all stored as
 * strings with plain accessors. Because the size is text, comparing or summing sizes needs a parse
 * by the caller.
 */
package com.jf.kdbpro.common.bean;

public class PhotoFileUpload {
    private String fileNewName;
    private String fileOldName;
    private String fileSize;
    private String fileType;

    public String getFileNewName() {
        return fileNewName;
    }

    public String getFileOldName() {
        return fileOldName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileNewName(String fileNewName) {
        this.fileNewName = fileNewName;
    }

    public void setFileOldName(String fileOldName) {
        this.fileOldName = fileOldName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
