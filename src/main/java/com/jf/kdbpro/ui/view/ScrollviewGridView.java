/*
 * A GridView whose height is measured without the parent's limit, so the grid takes the full
 * height of its rows rather than a bounded one.
 */
package com.jf.kdbpro.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ScrollviewGridView extends GridView {
    public ScrollviewGridView(Context context) {
        super(context);
    }

    public ScrollviewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollviewGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with Integer.MAX_VALUE >> 2, a size that fits within the spec's 30 size
        // bits, acts as no height limit.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
