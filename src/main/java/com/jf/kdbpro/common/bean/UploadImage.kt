/*
 * Holds three nullable image strings and is Serializable for Java object serialization.
 */
package com.jf.kdbpro.common.bean

import java.io.Serializable

class UploadImage : Serializable {

    var fileId: String? = null
    var img: String? = null
    var imgType: String? = null

}
