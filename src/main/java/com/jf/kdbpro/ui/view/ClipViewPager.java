/*
 * A ViewPager that turns short taps into page changes. It records where a touch went down. If the
 * finger lifts within 10 pixels of that point on both axes, it finds the child under the finger
 * and moves to the page stored in that child's tag. Every child must carry an Integer tag holding
 * its page position.
 */
package com.jf.kdbpro.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ClipViewPager extends ViewPager {
    /**
     * Touch-down position in this view's own coordinates, compared with the release point to tell
     * a tap from a drag.
     */
    private float touchDownX;
    private float touchDownY;

    public ClipViewPager(Context context) {
        super(context);
    }
    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Hit-tests children in screen coordinates, so getLocationOnScreen is matched against
     * getRawX/getRawY; returns null when no child's box holds the point.
     */
    private View findChildAt(MotionEvent event) {
        int count = this.getChildCount();
        int currentItem = this.getCurrentItem();
        int[] location = new int[2];
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);

            int position = (Integer) child.getTag();


            child.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = location[0] + child.getWidth();
            int bottom = location[1] + child.getHeight();

            // For pages before the current one, both edges move left by 0.1575 of the width, and
            // the Math.abs(0f) terms add nothing. Example: a 200 px child shifts by 31.5, so a
            // right edge of 500 becomes 468 after the int cast.
            if (position < currentItem) {
                right = (int) (right - child.getWidth() * 0.315f * 0.5 - child
                        .getWidth() * Math.abs(0f) * 0.5);

                left = (int) (left - child.getWidth() * 0.315f * 0.5 - child
                        .getWidth() * Math.abs(0f) * 0.5);
            } else if (position == currentItem) {
                left = (int) (left + child.getWidth() * Math.abs(0f));

            } else if (position > currentItem) {
                right = (int) (right - child.getWidth() * Math.abs(0f) * 0.5);

                left = (int) (left - child.getWidth() * Math.abs(0f) * 0.5);
            }

            float curX = event.getRawX();
            float curY = event.getRawY();

            // The comparisons are strict, so a point exactly on an edge misses.
            if (curX > left && curX < right && curY > top && curY < bottom) {
                return child;
            }
        }

        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float curX = event.getX();
            float curY = event.getY();

            //如果手指这次抬起的位置与按下时的位置差值在一定范围内，判定为点击事件
            if (Math.abs(curX - touchDownX) > 10 || Math.abs(curY - touchDownY) > 10) {
                return super.dispatchTouchEvent(event);
            } else {
                View clickView = findChildAt(event);
                if (clickView != null) {
                    int position = (Integer) clickView.getTag();
                    int currentItem = this.getCurrentItem();
                    if (currentItem != position) {
                        this.setCurrentItem(position);
                    }
                }
            }
        }
        // Taps are passed to ViewPager as well, after any page change.
        return super.dispatchTouchEvent(event);
    }
}
