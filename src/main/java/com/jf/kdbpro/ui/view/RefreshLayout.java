/*
 * Adds pull-up loading to a SwipeRefreshLayout whose first child is a ListView. dispatchTouchEvent
 * tracks each press. On release, three things are checked: the list shows its last row, no load is
 * running, and the finger moved up by at least the touch slop. If all hold, the OnLoadListener is
 * called and a footer is added. Both stay until setLoading(false), which also clears the tracked
 * coordinates.
 */
package com.jf.kdbpro.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jf.kdbpro.R;

public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    private static final String TAG = "View";

    //listview对象
    private ListView listView;
    //上拉加载的监听回调对象
    private OnLoadListener loadListener;
    //当前是否正在加载中
    private boolean loading = false;
    //手指按下时的y坐标
    private int startY;
    //手指滑动的最后一个y坐标
    private int lastY;
    //手指按下到抬起时，移动的最小距离
    private int touchSlop;
    // 加载更多时出现的 View
    private View footerView;

    public interface OnLoadListener {
        void onLoad();
    }

    public RefreshLayout(Context context) {
        this(context, null);
    }

    @SuppressLint("InflateParams")
    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        //上拉的最小距离，就是触发加载更多的距离
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Inflated without a parent so it can be handed to ListView.addFooterView and removed
        // again as loads start and end.
        footerView = LayoutInflater.from(context).inflate(R.layout.footerview_load_more, null, false);
    }

    //是否可以加载更多
    private boolean canLoadMore() {
        //底部已经显示出来了，当前没有在加载中，并且向上滑动的距离足够了
        return isListViewAtBottom() && !loading && isPullDistanceEnough();
    }

    //listview是否已显示到最后一项
    private boolean isListViewAtBottom() {
        // True when the adapter's last position is the last visible one, e.g. 20 rows and
        // getLastVisiblePosition() == 19; false while no ListView or adapter is found.
        return listView != null
                && listView.getAdapter() != null
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
    }

    //上拉距离是否达到最小移动距离
    private boolean isPullDistanceEnough() {
        // Raw screen y grows downward, so an upward drag gives startY > lastY, e.g. 800 - 760 =
        // 40, which passes with a touch slop of 24.
        return startY - lastY >= touchSlop;
    }

    /**
     * Sets loading before calling onLoad so a further release during the load fails canLoadMore;
     * with no listener set, nothing happens and no footer is shown.
     */
    private void triggerLoad() {
        if (loadListener != null) {
            setLoading(true);
            loadListener.onLoad();
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView listView, int i, int i1, int i2) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Coordinates are recorded before the event is passed on, so they are tracked even when
        // the ListView consumes the gesture; super's result is returned unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                //手指按下时的坐标
                startY = (int) ev.getRawY();
                lastY = startY;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                //当前移动时的坐标，一直更新
                lastY = (int) ev.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                //抬起时判断是否触发加载更多
                if (canLoadMore()) {
                    triggerLoad();
                }
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Searched for on layout, once children are attached; after it is found, later layouts
        // skip the search.
        if (listView == null) {
            getListView();
        }
    }

    private void getListView() {
        int childs = getChildCount();
        if (childs > 0) {
            View childView = getChildAt(0);
            if (childView instanceof ListView) {
                listView = (ListView) childView;
                listView.setOnScrollListener(this);
                Log.d(TAG, "### 找到listview");
            }
        }
    }

    public void setListViewFooterText(String text) {
        ((TextView) footerView.findViewById(R.id.footerview_load_more_tv_text)).setText(text);
    }


    /**
     * Uses listView, which is only set after the first layout pass.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (this.loading) {
            listView.addFooterView(footerView);
        } else {
            listView.removeFooterView(footerView);
            // 加载完毕以后，要重置值
            startY = 0;
            // With both at zero the pull distance is 0, below any positive slop, so no load fires
            // until a new press records fresh coordinates.
            lastY = 0;
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public boolean isLoading() {
        return loading;
    }
}
