/*
 * Holds one nullable string, signH5, which is null until assigned.
 */
package com.jf.kdbpro.common.bean

class AgreeSignUrl {
    /**
     * signH5 : string
     */
    var signH5: String? = null
}
