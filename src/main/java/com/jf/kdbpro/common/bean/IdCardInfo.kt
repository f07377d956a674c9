/*
 * Immutable holder of identity card fields as plain strings, with no parsing or validation; every
 * constructor argument is required and non-null.
 */
package com.jf.kdbpro.common.bean

class IdCardInfo (
        val name: String,
        val gender: String,
        val nation: String,
        val birthday: String,
        val address: String,
        val idCard: String,
        val issuedby: String,
        val idCardStartDate: String,
        val idCardValidityInterval: String,
        val idNo: String,
        val validBegin: String,
        val validEnd: String,
        val fileId: String,
        val id: String
)
