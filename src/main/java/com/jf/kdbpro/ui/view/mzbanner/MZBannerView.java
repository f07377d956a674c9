/*
 * Shows a list of items as swipeable pages built by holders from a HolderCreator, with a row of
 * dots marking the current item. With looping on and more than one item, the adapter repeats the
 * items LOOP_PASSES times and reset starts in the middle, so positions are reduced modulo the item
 * count for binding, clicks and dots. start posts turnPage on the main handler, and turnPage moves
 * forward one page and posts itself again while running is set and there are at least two items. A
 * touch cancels the pending turn and lifting the finger schedules a fresh full delay.
 */
package com.jf.kdbpro.ui.view.mzbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jf.kdbpro.ui.view.BannerViewpager;
import com.jf.kdbpro.ui.view.mzbanner.holder.BannerHolder;
import com.jf.kdbpro.ui.view.mzbanner.holder.HolderCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of pages made by a HolderCreator's holders. It turns to the next page every delayed
 * time once started (paused while touched); with looping on, the last page is followed by the
 * first and a swipe back from the first shows the last. Dots at the bottom mark the page.
 */
public class MZBannerView<T> extends FrameLayout {
    /** Pages of one pass in the looping adapter; the pager starts in the middle. */
    private static final int LOOP_PASSES = 500;

    public interface BannerPageClickListener {
        /**
         * position is the item index, not the raw adapter position.
         */
        void onPageClick(View view, int position);
    }

    private final ViewPager pager;
    private final LinearLayout dots;
    /**
     * Bound to the main looper, so turnPage always moves the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<T> pages = new ArrayList<>();
    private HolderCreator<? extends BannerHolder> creator;
    private BannerPageClickListener clickListener;
    private int delayedTime = 3000;
    private boolean canLoop = true;
    private boolean running;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling itself when not running or with fewer than two items.
            if (!running || pages.size() < 2) return;
            int next = pager.getCurrentItem() + 1;
            // Past the adapter's last position it wraps to position 0. Without looping the count
            // equals the item count, so the last page goes back to the first.
            pager.setCurrentItem(next < adapter.getCount() ? next : 0, true);
            handler.postDelayed(this, delayedTime);
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Three items with looping on give 1500 positions. One item, or looping off, gives
            // just the item count.
            return canLoop && pages.size() > 1 ? pages.size() * LOOP_PASSES : pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            int real = position % pages.size();
            // The creator gets the raw adapter position, while onBind gets the item index.
            BannerHolder<T> holder = creator.createViewHolder(position);
            View view = holder.createView(getContext());
            holder.onBind(getContext(), real, pages.get(real));
            view.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onPageClick(v, real);
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and recreate every page when the data set
            // changes.
            return POSITION_NONE;
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new BannerViewpager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(8);
        addView(dots, dotsParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Math.max(1, ...) avoids a modulo by zero when there are no items.
                markDot(position % Math.max(1, pages.size()));
            }
        });
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        this.clickListener = listener;
    }

    public void setPages(List<T> pages, HolderCreator<? extends BannerHolder> creator) {
        this.pages = pages == null ? new ArrayList<>() : pages;
        this.creator = creator;
        dots.removeAllViews();
        // Dots are built only when there is more than one item; a single page shows none.
        for (int i = 0; this.pages.size() > 1 && i < this.pages.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.setMargins(dp(3), 0, dp(3), 0);
            dots.addView(dot, params);
        }
        // reset does nothing until a creator is set.
        reset();
    }

    public void setDelayedTime(int delayedTime) {
        // Takes effect from the next time turnPage is posted.
        this.delayedTime = delayedTime;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        reset();
    }

    public void start() {
        if (creator == null) return;
        running = true;
        // Removing first means repeated calls to start never queue two turns at once.
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, delayedTime);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Only while running: a touch down cancels the pending turn, and up or cancel schedules a
        // fresh full delay.
        if (running && action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(turnPage);
        } else if (running && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            handler.removeCallbacks(turnPage);
            handler.postDelayed(turnPage, delayedTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending turn so the handler holds nothing for a detached view.
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    /** Rebuilds the pages and shows the first one (in the middle of the loop). */
    private void reset() {
        if (creator == null) return;
        pager.setAdapter(adapter);
        // The start is a multiple of the item count, so it maps to item 0. Three items start at 3
        // * 250 = 750, which leaves 750 positions to swipe back through.
        int first = adapter.getCount() > pages.size() ? pages.size() * (LOOP_PASSES / 2) : 0;
        pager.setCurrentItem(first, false);
        // Sets the first dot directly rather than relying on a page change callback.
        markDot(0);
    }

    private void markDot(int index) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // The current dot is opaque white and the others are white at alpha 0x80, about half
            // opacity.
            circle.setColor(i == index ? Color.WHITE : Color.argb(0x80, 0xFF, 0xFF, 0xFF));
            dots.getChildAt(i).setBackground(circle);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels, truncating any fraction.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
