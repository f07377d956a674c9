/*
 * Shows or hides a batch of views at once; hidden views become GONE, so they also give up their
 * layout space.
 */
package com.jf.kdbpro.util;

import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    /** VISIBLE or GONE for each view. */
    public static void setViewsVisible(boolean visible, View... views) {
        for (View view : views) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
