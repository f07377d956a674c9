/*
 * Click handler for a picture's delete button that drops repeated taps: a click counts only if
 * more than throttleMillis have passed since the last click recorded for the same view, or the
 * view is Checkable, and then the bound image goes to the adapter's onDeletePic.
 */
package com.jf.kdbpro.ui.adapter

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.jf.kdbpro.util.ViewClickThrottle
import com.jf.kdbpro.common.bean.IntoNetImage

class DeleteClickListener
    constructor(private val view: View, private val throttleMillis: Long,private val adapter: UploadImageAdapter, private val image: IntoNetImage) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - ViewClickThrottle.getLastClickTime(view) > throttleMillis || view is Checkable) {
            ViewClickThrottle.setLastClickTime(view, currentTimeMillis)
            (view as ImageView).let {
                //设置删除照片按钮的点击回调接口，将目标图片数据类传回
                adapter.onPicOprateListener.onDeletePic(image)
            }
        }
    }

}
