/*
 * Holds one read-only nullable string that this class sets to null.
 */
package com.jf.kdbpro.common.bean

class PayStatusBean {

    val unionPayStatus:String?=null

}
