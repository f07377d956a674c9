/*
 * Groups a card number, bank name and file id as non-null, read-only strings.
 */
package com.jf.kdbpro.common.bean

class BankCardInfo(
        val cardNo: String,
        val bankName: String,
        val fileId: String
)
