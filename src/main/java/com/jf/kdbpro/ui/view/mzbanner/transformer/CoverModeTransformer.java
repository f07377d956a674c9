/*
 * Page transformer for a ViewPager banner that shrinks side pages and slides them inward, so the
 * shrunken neighbours sit flush against the centred page. Each call first shifts the position by
 * the pager's left padding ratio, then maps it to a scale and an X translation. The padding ratio
 * and page width are measured on first use and cached in fields that every page then shares.
 */
package com.jf.kdbpro.ui.view.mzbanner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 缩放和位移 游标效果
 *    
 */

public class CoverModeTransformer implements ViewPager.PageTransformer{
    private ViewPager viewPager;
    private int pageMargin;
    private float translation = 0;
    private float pageWidth = 0;
    private float paddingRatio = 0;
    private float maxScale = 1.0f;
    private float minScale = 0.9f;
    public CoverModeTransformer(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void transformPage(View page, float position) {
        // Computed lazily because the pager has a width only after layout. Example: paddingLeft
        // 100, paddingRight 100 and width 1200 give 100 / 1000 = 0.1.
        if(paddingRatio == 0) {
            int paddingLeft = viewPager.getPaddingLeft();
            int paddingRight = viewPager.getPaddingRight();
            int mWidth = viewPager.getMeasuredWidth();
            int scrollOffset = mWidth - paddingLeft - paddingRight;
            paddingRatio = ((float) paddingLeft) / ((float) scrollOffset);
        }
        // After the shift, the page lined up with the left padding reports 0 instead of 0.1.
        position = position - paddingRatio;
        if(pageWidth == 0) {
            pageWidth = page.getWidth();
            // Half the width lost by shrinking from max to min scale. With width 1000 and scales
            // 1.0 and 0.9 this is 50, which moves a side page inward so its edge meets the centre
            // page.
            translation = pageWidth*(2.0f-maxScale-minScale)/2.0f;
        }
        if (position <= -1f) {
            page.setTranslationX(translation + pageMargin);
            page.setScaleX(minScale);
            page.setScaleY(minScale);
        } else if (position <= 1.0) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scale = (maxScale - minScale) * (Math.abs(1.0f - Math.abs(position)));
            float currentTrans = -translation * position;
            // The pageMargin term ramps from 0 at |position| 0.5 to the full margin at |position|
            // 1, matching the outer branches so there is no jump. At -1 it gives translation +
            // pageMargin.
            if(position <= -0.5) {
                currentTrans = -translation*position+pageMargin*(Math.abs(Math.abs(position)-0.5f))/0.5f;
            }else if(position <= 0){
                currentTrans = -translation*position;
            }else if(position >= 0.5) {
                currentTrans = -translation*position-pageMargin*(Math.abs(Math.abs(position)-0.5f))/0.5f;
            }else{
                currentTrans = -translation * position;
            }
            page.setTranslationX(currentTrans);
            // Scale falls linearly from max at 0 to min at ±1; position 0.5 gives 0.9 + 0.1 × 0.5
            // = 0.95.
            page.setScaleX(minScale + scale);
            page.setScaleY(minScale + scale);
        } else { // (1,+Infinity]
            page.setScaleX(minScale);
            page.setScaleY(minScale);
            page.setTranslationX(-translation - pageMargin);
        }
    }
}
