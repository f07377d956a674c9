/*
 * Click handler for a picture slot that throttles taps like the delete handler, keyed on the view
 * passed to the constructor rather than the clicked one, and asks the adapter's listener to add a
 * picture only when the bound image's img is null or empty.
 */
package com.jf.kdbpro.ui.adapter

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.jf.kdbpro.util.ViewClickThrottle
import com.jf.kdbpro.common.bean.IntoNetImage

class ImageClickListener
    constructor(private val view: View, private val throttleMillis: Long,private val adapter: UploadImageAdapter, private val image: IntoNetImage) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - ViewClickThrottle.getLastClickTime(view) > throttleMillis || view is Checkable) {
            ViewClickThrottle.setLastClickTime(view, currentTimeMillis)

            (view as ImageView).let {
                //如果该图片数据为空，则执行添加图片操作回调
                if (image.img.isNullOrEmpty()) {
                    //调用添加图片回调
                    adapter.onPicOprateListener.onAddPic(image)
                }
            }
        }
    }

}
