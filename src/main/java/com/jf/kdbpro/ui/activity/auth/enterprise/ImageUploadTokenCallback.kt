/*
 * Runs after an upload token arrives: it posts the image data as a "jpg" file upload and hands the
 * request to EnterPriseRejectAct.enqueueRequest. UploadResultObserver gets this callback itself,
 * so it can read act, requestCode, fileData and bitmap when the upload returns.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.graphics.Bitmap
import com.jf.kdbpro.core.callback.ResultCallback
import com.jf.kdbpro.common.bean.Token
import com.jf.kdbpro.threelib.retrofit.NetWorks

internal class ImageUploadTokenCallback(
    val act: EnterPriseRejectAct,
    val fileData: String,
    val requestCode: Int,
val bitmap: Bitmap,
) : ResultCallback {
    override fun onSuccess(map: Any?) {
        // The result must be a Token; any other type throws ClassCastException here.
        val t = map as Token
        act.enqueueRequest(
            NetWorks.fileUpload(
                mapOf(
                    "fileExtension" to "jpg",
                    "token" to t.token,
                    "fileData" to fileData
                ),
                UploadResultObserver(this, act)
            )
        )
    }
}
