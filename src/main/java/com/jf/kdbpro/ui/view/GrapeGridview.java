/*
 * A GridView that swallows plain ACTION_MOVE events in dispatchTouchEvent and reports them as
 * handled, so it does not scroll with the finger; other actions get GridView's normal dispatch.
 */
package com.jf.kdbpro.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class GrapeGridview extends GridView {

    public GrapeGridview(Context context) {
        super(context);
    }

    public GrapeGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrapeGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*拦截移动事件：ACTION_MOVE直接返回true，不再分发，因此本控件不会随手指滑动；
    * 其他事件按默认方式分发*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Returning true without calling super means neither the grid nor its item views see
            // the move.
            return true;//消费移动事件
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
