/*
 * Lets data-binding layouts set an ImageView's image from a drawable resource id via app:src.
 */
package com.jf.kdbpro.util

import android.widget.ImageView
import androidx.databinding.BindingAdapter

object ImageBindingAdapter {
    @JvmStatic
    @BindingAdapter("app:src")
    fun setImageSrc(imageView: ImageView, resId: Int) {
        imageView.setImageResource(resId)
    }
}
