/*
 * A ViewPager subclass with no added behaviour; both constructors pass straight to ViewPager.
 */
package com.jf.kdbpro.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class BannerViewpager extends ViewPager {
    public BannerViewpager(Context context) {
        super(context);
    }

    public BannerViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
