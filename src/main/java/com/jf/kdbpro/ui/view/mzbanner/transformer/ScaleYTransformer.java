/*
 * Page transformer that only squashes pages vertically, keeping the centred page at full height
 * and every other page at 90%.
 */
package com.jf.kdbpro.ui.view.mzbanner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * y轴上的缩放效果
 *
 */
public class ScaleYTransformer implements ViewPager.PageTransformer{

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) { // [-Infinity,-1)
            page.setScaleY(0.9f);
        } else if (position <= 1) { // [-1,1]
            // Clamped at 0.9, so 1 - |position| matters only within 0.1 of centre; position 0.05
            // gives 0.95.
            float scaleFactor = Math.max(0.9f, 1 - Math.abs(position));
            page.setScaleY(scaleFactor);
        } else { // (1,+Infinity]
            page.setScaleY(0.9f);
        }
    }
}
