/*
 * Describes one image in two overlapping forms: an int imageType with imageData, or img with
 * imgSuffix and imgType, plus an optional Bitmap. Each constructor fills only its own form and
 * leaves the other at null or zero.
 */
package com.jf.kdbpro.common.bean;

import android.graphics.Bitmap;

public class MerchantImage {
    private int imageType;
    private String imageData;
    private String img;
    private String imgSuffix;
    private String imgType;
    private transient Bitmap bitmap; // the preview shown, not sent

    public MerchantImage() {
    }

    /**
     * For example, new MerchantImage(data, "t") sets img to data, imgSuffix to "jpg" and imgType
     * to "t", while imageType stays 0 and imageData stays null.
     */
    public MerchantImage(String img, String imgType) {
        this.img = img;
        this.imgSuffix = "jpg";
        this.imgType = imgType;
    }

    public MerchantImage(Bitmap bitmap, String img, String imgType) {
        this.img = img;
        this.imgSuffix = "jpg";
        this.bitmap = bitmap;
        this.imgType = imgType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Overload choice follows the first argument's type: an int picks this constructor, and a
     * String picks the two-String one.
     */
    public MerchantImage(int imageType, String imageData) {
        this.imageData = imageData;
        this.imageType = imageType;
    }

    public String getImageData() {

        return imageData;
    }

    public int getImageType() {
        return imageType;
    }

    public String getImg() {
        return img;
    }

    public String getImgSuffix() {
        return imgSuffix;
    }

    public String getImgType() {
        return imgType;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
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
