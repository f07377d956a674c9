/*
 * Lazily creates one shared holder of MerchantImage entries keyed by int in a SparseArray.
 * getAddInfo returns that holder. clearAddinfoData empties it and drops the shared reference, so
 * the next getAddInfo call builds a fresh one.
 */
package com.jf.kdbpro.common.bean;

import android.util.SparseArray;

import java.io.Serializable;

/**
 * 用于资料页面的照片保存
 */
public class MAddInfoImage implements Serializable {
    private static final long serialVersionUID = -8535989799281050288L;
    private static MAddInfoImage addInfoData;
    private SparseArray<MerchantImage> imgSparse;

    private MAddInfoImage() {
        imgSparse = new SparseArray<>();
    }

    public static MAddInfoImage getAddInfo() {
        if (addInfoData == null) {
            addInfoData = new MAddInfoImage();
        }
        return addInfoData;
    }

    /**
     * The clear runs on this same object, so any caller still holding the old instance sees an
     * empty array.
     */
    public void clearAddinfoData() {
        addInfoData = null;
        if (imgSparse != null) {
            imgSparse.clear();
        }

    }

    public SparseArray<MerchantImage> getImgSparse() {
        return imgSparse;
    }

    public void setImgSparse(SparseArray<MerchantImage> imgSparse) {
        this.imgSparse = imgSparse;
    }
}
