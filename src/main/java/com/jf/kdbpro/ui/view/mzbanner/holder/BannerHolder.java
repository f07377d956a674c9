/*
 * Contract for one banner page: create its view, then bind the data for a position to it.
 */
package com.jf.kdbpro.ui.view.mzbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * 布局文件创建接口
 *
 */

public interface BannerHolder<T> {

    View createView(Context context);

    void onBind(Context context, int position, T data);
}
