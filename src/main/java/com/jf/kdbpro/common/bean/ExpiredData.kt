/*
 * Carries one image expiry date string as a serializable data class.
 */
package com.jf.kdbpro.common.bean

import java.io.Serializable

data class ExpiredData(
        var imgExpiredDate: String
): Serializable
