/*
 * Carries the result of a version check: an int upgrade flag, the server's version string, the
 * package's file path and name, an int version type, the upload time and an upgrade description.
 * Both ints read 0 until set, so an unset needUpgrade looks the same as an explicit 0. toString
 * prints all seven fields and quotes only the strings.
 */
package com.jf.kdbpro.common.bean;

public class FindNewestVersion {

    private int needUpgrade;//是否需要升级
    /**
     * The version is a string, so comparing versions requires parsing each part. Plain string
     * comparison would put "1.10" before "1.9".
     */
    private String fileVersion;//服务端当前版本号
    private String filePath;//apk地址
    private String fileName;
    private int fileVersionType;
    private String createTime;//上传更新的时间
    private String upgradeDescription;

    public String getCreateTime() {
        return createTime;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public int getFileVersionType() {
        return fileVersionType;
    }

    public int getNeedUpgrade() {
        return needUpgrade;
    }

    public String getUpgradeDescription() {
        return upgradeDescription;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public void setFileVersionType(int fileVersionType) {
        this.fileVersionType = fileVersionType;
    }

    public void setNeedUpgrade(int needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public void setUpgradeDescription(String upgradeDescription) {
        this.upgradeDescription = upgradeDescription;
    }

    @Override
    public String toString() {
        return "FindNewestVersion{" +
                "needUpgrade=" + needUpgrade +
                ", fileVersion='" + fileVersion + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileVersionType=" + fileVersionType +
                ", createTime='" + createTime + '\'' +
                ", upgradeDescription='" + upgradeDescription + '\'' +
                '}';
    }
}
