/*
 * Pairs a text label with an Android Bitmap. The setter stores the given Bitmap reference itself,
 * so the caller and this object share the same image.
 */
package com.jf.kdbpro.common.bean;

import android.graphics.Bitmap;

/**
 * 功能描述:一个简单的实体类
 */
public class SimpleBean {
    private String text;
    private Bitmap imageview;

    public Bitmap getImageview() {
        return imageview;
    }

    public String getText() {
        return text;
    }

    /**
     * Only the reference is kept. Recycling the Bitmap elsewhere affects what getImageview
     * returns.
     */
    public void setImageview(Bitmap imageview) {
        this.imageview = imageview;
    }

    public void setText(String text) {
        this.text = text;
    }
}
