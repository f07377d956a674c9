/*
 * Describes one advertising file as an immutable value built from six constructor arguments.
 */
package com.jf.kdbpro.common.bean

class Advert(fileName: String, fileNum: Int, filePath: String, jumpPath: String,
             isJumpSupport: Int, fileType: Int) {
    /**
     * 文件名
     */
    val fileName: String

    /**
     * 文件主键
     */
    val fileNum: Int

    /**
     * 文件路径
     */
    val filePath: String

    /**
     * 跳转路径
     */
    val jumpPath: String

    /**
     * 是否支持跳转
     */
    val isJumpSupport: Int

    /**
     * 文件类型
     */
    val fileType: Int

    /**
     * Copies each constructor argument into its read-only property; isJumpSupport and fileType
     * stay raw Ints with no range check.
     */
    init {
        this.fileName = fileName
        this.fileNum = fileNum
        this.filePath = filePath
        this.jumpPath = jumpPath
        this.isJumpSupport = isJumpSupport
        this.fileType = fileType
    }
}
