/*
 * Serializable holder of an image's id, thumbnail path and full path, all as public fields.
 */
package com.jf.kdbpro.common.bean;

import java.io.Serializable;

/**
 *   图片实体
 */
public class ImageItem implements Serializable {

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
}
