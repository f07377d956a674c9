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
        if (now - getLastClickTime() > interval || this is Checkable) {
            setLastClickTime(now)
            onClickListener.onClick(this)
        }
    }
}

// The last click time is kept in the view's tag under a fixed key
fun <T : View> T.setLastClickTime(time: Long) {
    setTag(1766613352, time)
}

fun <T : View> T.getLastClickTime(): Long {
    return (getTag(1766613352) as? Long) ?: 0L
}
