/*
 * Exposes public fields only; count starts at 0 and is not derived from imageList.
 */
package com.jf.kdbpro.common.bean;

import java.util.List;

/**
 * 图片文件夹的实体类
 */

public class ImageBucket {
    public int count = 0;
    public String bucketName;

    public List<ImageItem> imageList;
}
