/*
 * Describes an app by name, a package string and a version string held in the field named vision.
 * The class only stores and returns these three values.
 */
package com.jf.kdbpro.common.bean;

public class JFAppInfo {

    private String name;
    private String packages;
    private String vision;

    public String getName() {
        return name;
    }

    public String getPackages() {
        return packages;
    }

    public String getVision() {
        return vision;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public void setVision(String vision) {
        this.vision = vision;
    }
}
