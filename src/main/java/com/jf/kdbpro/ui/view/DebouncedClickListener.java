package com.jf.kdbpro.ui.view;

import android.view.View;

import com.jf.kdbpro.util.ClickUtils;

/**
 *点击防抖处理
 */
public abstract class DebouncedClickListener  implements View.OnClickListener {
    /**
     * Skips the click when ClickUtils.isFastClick reports a repeat for this view id.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick(v.getId())) {
            return;
        }
        onViewClick(v);
    }

    /**
     * 控件点击事件
     * @param v
     */
    public abstract void onViewClick(View v);
}
