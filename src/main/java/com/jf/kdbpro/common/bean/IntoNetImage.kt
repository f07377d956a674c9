/*
 * Serializable image entry keyed by imgType, carrying the img string, an optional fileId and a
 * fixed jpg suffix.
 */
package com.jf.kdbpro.common.bean

import java.io.Serializable

class IntoNetImage : Serializable {
    var imgType: String
    var fileId: String? = null
    val imgSuffix: String
    var img: String

    constructor(imgType: String, img: String) {
        this.imgType = imgType
        this.imgSuffix = "jpg"
        this.img = img
        // Without an explicit fileId, the img value doubles as fileId, which ImageContainer.remove
        // compares.
        this.fileId = img

    }

    constructor(imgType: String, img: String, fileId: String?) {
        this.imgType = imgType
        this.fileId = fileId
        this.imgSuffix = "jpg"
        this.img = img

    }

    override fun toString(): String {
        return "IntoNetImage(imgType='$imgType', fileId=$fileId, imgSuffix='$imgSuffix', img='${img.length}')"
    }


}
