/*
 * Receives the server reply to a photo upload started by ImageUploadTokenCallback. On a non-null
 * result, it shows a toast and records the image in ImageContainer under its request code and the
 * returned id. It then puts the locally held bitmap into the qualification block's image slot for
 * that code. All of the data it uses (act, requestCode, fileData, bitmap) is read from the parent
 * callback.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.jf.kdbpro.R
import com.jf.kdbpro.common.bean.IdCardInfo
import com.jf.kdbpro.common.bean.ImageContainer
import com.jf.kdbpro.common.bean.IntoNetImage
import com.jf.kdbpro.threelib.retrofit.CommDataObserver

class UploadResultObserver internal constructor(
    private val parent: ImageUploadTokenCallback,
    context: Context
) : CommDataObserver<IdCardInfo>(context) {
    /**
     * A null result returns at once, so there is no toast, no ImageContainer entry and no image
     * change.
     */
    override fun onSuccess(t: IdCardInfo?) {
        if (t == null) return
        parent.act.showToast("上传成功")
        // The request code is stored as text with the returned id; e.g. code 101 with id X is
        // recorded as IntoNetImage("101", fileData, X).
        ImageContainer.add(IntoNetImage(parent.requestCode.toString(), parent.fileData, t.id))
        // Show the uploaded picture in the image slot belonging to the request code
        parent.run {
            // Codes 5, 11, 16, 26, 27 and 101 each map to one ImageView. Any other code, such as
            // 7, 20 or 21, matches no branch: the image is still recorded above, but nothing on
            // screen changes.
            when (requestCode) {
                // The bitmap is the one kept by the parent callback, not a picture loaded back
                // from the server.
                5 ->                             act.findViewById<View>(R.id.blockQualification)
                    .findViewById<ImageView>(R.id.inHand)
                    .setImageBitmap(bitmap)

                11 ->                             act.findViewById<View>(R.id.blockQualification)
                    .findViewById<ImageView>(R.id.inopenxuke)
                    .setImageBitmap(bitmap)

                16 ->                             act.findViewById<View>(R.id.blockQualification)
                    .findViewById<ImageView>(R.id.inFeifaren)
                    .setImageBitmap(bitmap)

                26 ->                             act.findViewById<View>(R.id.blockQualification)
                    .findViewById<ImageView>(R.id.inBuschangsuo)
                    .setImageBitmap(bitmap)

                27 ->                             act.findViewById<View>(R.id.blockQualification)
                    .findViewById<ImageView>(R.id.inshouyintai)
                    .setImageBitmap(bitmap)

                101 ->                             act.findViewById<View>(R.id.blockQualification)
                    .findViewById<ImageView>(R.id.inDoor)
                    .setImageBitmap(bitmap)

            }
        }
    }
}
