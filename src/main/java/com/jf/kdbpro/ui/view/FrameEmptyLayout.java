/*
 * A FrameLayout that switches between its own children and lazily built empty or error panels.
 * Every child added through addView is recorded as content unless it is tagged as a status panel.
 * switchState hides or shows those content views and the panels together. The panels take their
 * image, message and retry label from XML attributes read in the constructor. The retry button
 * forwards clicks to whatever RetryListener is set at click time.
 */
package com.jf.kdbpro.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jf.kdbpro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrameEmptyLayout extends FrameLayout {
    // 视图状态
    private static final int STATE_CONTENT = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_EMPTY = 3;
    private static final int STATE_ERROR = 4;

    // 状态视图的标记，带有这些标记的子视图不算作内容视图
    private static final String TAG_EMPTY = "EmptyOrNetErrorLayout.TAG_EMPTY";
    private static final String TAG_ERROR = "EmptyOrNetErrorLayout.TAG_ERROR";
    private static final String TAG_LOADING = "EmptyOrNetErrorLayout.TAG_LOADING";

    /**
     * Image ids read from attributes default to -1, so the > 0 checks below leave the image
     * untouched when the attribute is absent.
     */
    private int emptyImageResId;
    private String emptyMessage;

    private int errorImageResId;
    private String errorMessage;
    private String retryText;

    private int state = STATE_CONTENT;
    /**
     * Only stored and returned; nothing in this class reads it to choose a state.
     */
    private boolean hasContent;
    private RetryListener retryListener;

    /**
     * Children counted as content, in the order they were added; nothing here removes entries.
     */
    private List<View> contentViews = new ArrayList<>();

    /**
     * getContext() is already set here because field initialisers run after the FrameLayout
     * constructor returns.
     */
    private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    public FrameEmptyLayout(@NonNull Context context) {
        this(context, null);
    }


    public FrameEmptyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameEmptyLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by position in the FrameEmptyLayout styleable: 0 empty image, 1
        // empty message, 2 error image, 3 retry text, 4 error message. Reordering the styleable
        // changes what each read gets.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FrameEmptyLayout);
        errorImageResId = typedArray.getResourceId(2, -1);
        errorMessage = typedArray.getString(4);
        retryText = typedArray.getString(3);
        emptyImageResId = typedArray.getResourceId(0,-1);
        emptyMessage = typedArray.getString(1);
        typedArray.recycle();
    }

    public interface RetryListener {
        void onClick();
    }

    /**
     * The public switches pass no image, message or ignore list, so only the XML attribute values
     * reach the panels.
     */
    public void showContent() {
        switchState(STATE_CONTENT, 0, null, null, null);
    }

    public void showEmpty() {
        switchState(STATE_EMPTY, 0, null, null, null);
    }

    public void showError() {
        switchState(STATE_ERROR, 0, null, null, null);
    }

    private View errorView;
    private ImageView errorImage;
    private TextView errorText;
    private Button retryButton;

    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;

    private FrameLayout.LayoutParams layoutParams;


    /**
     * ViewGroup's other addView overloads end up here, so children inflated from XML are caught
     * too. The panels are tagged before being added, which keeps them out of the content list.
     */
    @Override
    public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // Tags are compared with equals, so a child with any other tag, string or not, counts as
        // content.
        if(child.getTag() == null || (!child.getTag().equals(TAG_EMPTY) && !child.getTag().equals(TAG_ERROR) && !child.getTag().equals(TAG_LOADING))){
            contentViews.add(child);
        }
    }

    public boolean getHasContent() {
        return hasContent;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }

    private void switchState(int state, int resId, String msg, String retryText, List<Integer> ignoreViews) {
        this.state = state;
        switch (state) {
            case STATE_CONTENT: // 内容
                hideEmpty();
                hideError();
                // 显示内容
                setContentVisibility(true, ignoreViews);
                break;
            case STATE_ERROR: // 加载错误
                hideEmpty(); // 隐藏空视图
                showErrorView(resId, msg, retryText);
                setContentVisibility(false, ignoreViews); // 隐藏内容区域
                break;
            case STATE_EMPTY: // 加载结果为空
                hideError(); // 隐藏错误视图
                showEmptyView(resId, msg);
                setContentVisibility(false, ignoreViews); // 隐藏内容区域
                break;
            // Unlike the other states, this one hides the content as well as both panels, so this
            // class leaves nothing visible.
            case STATE_SUCCESS:
                hideEmpty();
                hideError();
                setContentVisibility(false, ignoreViews); // 隐藏内容区域
                break;
            default:
                hideEmpty(); // 隐藏空视图
                hideError(); // 隐藏错误视图
                setContentVisibility(true, ignoreViews); // 显示内容区域
        }
    }

    private void showEmptyView(int resId, String msg) {
        // Inflated once without attaching, then added with centred match-parent params; later
        // calls only make it visible again.
        if (emptyView == null) {
            emptyView = inflater.inflate(R.layout.layout_empty, this, false);
            emptyView.setTag(TAG_EMPTY);

            emptyImage = (ImageView) emptyView.findViewById(R.id.id_iv_empty_image);
            emptyText = (TextView) emptyView.findViewById(R.id.id_tv_empty_text);

            // The shared layoutParams field is overwritten each time a panel is first built.
            layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            addView(emptyView, layoutParams);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        // An explicit id wins over the attribute id; with neither, the image from the previous
        // call stays.
        if (resId > 0 && emptyImage != null) {
            emptyImage.setImageResource(resId);
        } else if(emptyImageResId > 0 && emptyImage != null){
            emptyImage.setImageResource(emptyImageResId);
        }

        // The text follows the same rule: argument, then attribute, otherwise the old text is
        // kept.
        if (!TextUtils.isEmpty(msg) && emptyText != null) {
            emptyText.setText(msg);
        } else if(!TextUtils.isEmpty(emptyMessage) && emptyText != null){
            emptyText.setText(emptyMessage);
        }
    }


    private void hideEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showErrorView(int resId, String msg, String retryText) {
        if (errorView == null) {
            errorView = inflater.inflate(R.layout.layout_network_error, this, false);
            errorView.setTag(TAG_ERROR);

            errorImage = (ImageView) errorView.findViewById(R.id.id_iv_error_image);
            errorText = (TextView) errorView.findViewById(R.id.id_tv_error_message);
            retryButton = (Button) errorView.findViewById(R.id.id_btn_retry_button);

            layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            addView(errorView, layoutParams);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }

        if (resId > 0 && errorImage != null) {
            errorImage.setImageResource(resId);
        } else if(errorImageResId > 0 && errorImage != null){
            errorImage.setImageResource(errorImageResId);
        }

        if (!TextUtils.isEmpty(msg) && errorText != null) {
            errorText.setText(msg);
        } else if (!TextUtils.isEmpty(errorMessage) && errorText != null) {
            errorText.setText(errorMessage);
        }

        // The retry label comes from the argument, then the attribute; with neither, the button is
        // hidden.
        if (!TextUtils.isEmpty(retryText) && retryButton != null) {
            retryButton.setVisibility(View.VISIBLE);
            retryButton.setText(retryText);
        } else if (!TextUtils.isEmpty(this.retryText) && retryButton != null) {
            retryButton.setVisibility(View.VISIBLE);
            retryButton.setText(this.retryText);
        } else if (retryButton != null) {
            retryButton.setVisibility(View.GONE);
        }

        if (retryButton != null) {
            // The listener is reattached on each call and reads retryListener only when clicked,
            // so setRetryListener may come before or after showError.
            retryButton.setOnClickListener(v -> {
                if (retryListener != null) {
                    retryListener.onClick();
                }
            });
        }
    }

    private void hideError() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void setContentVisibility(boolean visible, List<Integer> ignoreViews) {
        // A null ignore list means every content view changes.
        if (ignoreViews == null) {
            ignoreViews = Collections.emptyList();
        }
        for (View view : contentViews) {
            // Views are matched by id, boxed to Integer; a view whose id is in the list keeps its
            // current visibility.
            boolean doNotChange = ignoreViews.contains(view.getId());
            if (!doNotChange) {
                view.setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }
}
