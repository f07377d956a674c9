/*
 * Static helpers that configure a RecyclerView or SmartRefreshLayout in place; they keep no state,
 * so a screen calls whichever it needs once while it sets up its views. The header helper changes
 * the header's text on each refresh state change. The spacing helper adds one decoration that both
 * reserves the gap under a row and paints it.
 */
package com.jf.kdbpro.ui.activity.register;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

/**
 * Set-up shared by the list screens: a vertical list, a pull-to-refresh header, row spacing.
 */
public final class RecyclerHelper {
    /**
     * Holds only static methods, so it is never instantiated.
     */
    private RecyclerHelper() {
    }

    public static void setupLinearLayout(RecyclerView recyclerView) {
        // Uses the list's own context. LinearLayoutManager lays rows out vertically by default.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    /** A text header that says pull / release / refreshing. */
    public static void setupRefreshHeader(SmartRefreshLayout refreshLayout) {
        Context context = refreshLayout.getContext();
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        // Converts 16dp to pixels. At a density of 2.0 this gives 32 px above and below the text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(0, padding, 0, padding);
        text.setText("下拉刷新");
        refreshLayout.setRefreshHeader(new RefreshHeaderWrapper(text) {
            @Override
            public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
                // Refreshing and ReleaseToRefresh get their own text. Every other state, including
                // those after a refresh ends, falls back to the pull text.
                text.setText(newState == RefreshState.Refreshing ? "正在刷新..."
                        : newState == RefreshState.ReleaseToRefresh ? "释放立即刷新" : "下拉刷新");
            }
        });
    }

    /** Puts spacingDp of the colour colorRes below every row but the last. */
    public static void addSpacing(RecyclerView recyclerView, int spacingDp, int colorRes) {
        // Converted once and captured by the decoration. For example, 8dp at density 3.0 gives 24
        // px.
        int spacing = (int) (spacingDp * recyclerView.getResources().getDisplayMetrics().density);
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(recyclerView.getContext(), colorRes));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // getItemCount() - 1 is the last position, so the last row gets no offset; with 5
                // items, positions 0 to 3 get the gap. NO_POSITION, for a view with no adapter
                // position, also gets none.
                int position = parent.getChildAdapterPosition(view);
                if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
                    outRect.bottom = spacing;
                }
            }

            // Fills exactly the gaps that getItemOffsets reserved: it skips the same rows and
            // paints from each child's bottom to bottom plus spacing, inset by the list's side
            // padding. onDraw paints beneath the item views.
            @Override
            public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(child);
                    if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) continue;
                    canvas.drawRect(parent.getPaddingLeft(), child.getBottom(),
                            parent.getWidth() - parent.getPaddingRight(), child.getBottom() + spacing, paint);
                }
            }
        });
    }
}
