package com.jf.kdbpro.ui.activity.auth.enterprise

import android.graphics.Bitmap
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.Token
import com.jf.kdbpro.core.callback.ResultCallback
import com.jf.kdbpro.threelib.retrofit.NetWorks

class EnterPriseRejectAct : BaseActivity() {
    private class OcrUploadCallback(private val activity: EnterPriseRejectAct,  val isFront: Boolean,
                       val photo: String,  val index: Int,  val bitmap: Bitmap) : ResultCallback {
        /**
         * Expects the result to be a Token; any other type fails the cast. The upload request
         * reuses this callback's side, photo, index and bitmap through the recognize observer.
         */
        override fun onSuccess(data: Any?) {
            val data1: Token = data as Token
            activity.enqueueRequest(NetWorks.ocrIdCardUpload(
                    mapOf(
                            "cardType" to (if (isFront) "1" else "2"),
                            "photo" to photo,
                            "token" to data1.token,
                            "fileExtension" to "jpg"
                    ), IdCardRecognizeObserver(this, activity)))
        }
    }
}
