/*
 * Scales each ViewPager page by its distance from the centre, from full size at position 0 down to
 * 0.685 at one page away or farther.
 */
package com.jf.kdbpro.ui.view;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * viewPage滑动动画
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {


    private static final float MIN_SCALE = 0.685f;

    @Override
    public void transformPage(View view, float position) {
        float MAX_SCALE = 0.685f;
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }
        // 越靠近中间，缩放比例越接近 1
        float tempScale = position < 0 ? 1 + position : 1 - position;

        // With tempScale = 1 - |position|, this is 0.685 + tempScale * 0.315; e.g. position 0.5
        // gives 0.685 + 0.1575 = 0.8425.
        float scaleValue = MIN_SCALE + tempScale * (1 - MAX_SCALE);

        view.setScaleX(scaleValue);
        view.setScaleY(scaleValue);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.getParent().requestLayout();
        }
    }
}
