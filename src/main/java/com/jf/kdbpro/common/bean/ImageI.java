/*
 * Describes one image: the image itself as a string, a type label and a file suffix. They are
 * stored as given, with no encoding, format or size checks.
 */
package com.jf.kdbpro.common.bean;

public class ImageI {


    /**
     * imgType : 身份证正面
     * imgSuffix : jpg
     */

    private String img;
    private String imgType;
    private String imgSuffix;


    public String getImg() {
        return img;
    }

    public String getImgSuffix() {
        return imgSuffix;
    }

    public String getImgType() {
        return imgType;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgSuffix(String imgSuffix) {
        this.imgSuffix = imgSuffix;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }
}
