package com.jf.kdbpro.util

import android.view.View
import android.widget.Checkable

fun <T : View> T.setThrottledClickListener(
    onClickListener: View.OnClickListener,
    interval: Long = 800
) {
    setOnClickListener {
        val now = System.currentTimeMillis()
        // Checkable views skip the interval so every toggle reaches the listener; other views need
        // more than interval ms, 800 by default, since the last accepted click.
        if (now - ViewClickThrottle.getLastClickTime(this) > interval || this is Checkable) {
            ViewClickThrottle.setLastClickTime(this, now)
            onClickListener.onClick(this)
        }
    }
}

/** Runs block on a click only when the throttle above lets it through. */
fun <T : View> T.onThrottledClick(interval: Long = 800, block: (T) -> Unit) {
    setThrottledClickListener(View.OnClickListener { block(this) }, interval)
}

object ViewClickThrottle {
    // The last click time is kept in the view's tag under a fixed key
    @JvmStatic
    fun setLastClickTime(view: View, time: Long) {
        view.setTag(1766613352, time)
    }

    @JvmStatic
    fun getLastClickTime(view: View): Long {
        return (view.getTag(1766613352) as? Long) ?: 0L
    }
}
