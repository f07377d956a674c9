/*
 * Builds a title bar by reading its attributes from R.styleable.TopView, inflating
 * R.layout.view_top and adding the result to this RelativeLayout. The constructors must fill the
 * fields before initViews runs, because initViews reads them once to set visibility, text, colours
 * and the optional icon. Later changes go through the setters, which act directly on the inflated
 * views. The one-argument constructor skips attribute reading, so every field keeps its Java
 * default there.
 */
package com.jf.kdbpro.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jf.kdbpro.R;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.util.SystemToolUtils;

/**
 * 自定义标题栏布局
 */
public class TopView extends RelativeLayout {

    private LinearLayout toolbar; //标题栏布局
    private View divider; //标题栏下分割线
    private ImageButton backButton; //返回键
    private TextView titleView; //标题
    private TextView submitView; //完成键

    private String titleText; //标题
    private int titleColor; //标题颜色
    private boolean showBack; //是否显示或隐藏返回键，true=显示，false=隐藏
    private boolean backClickable; //返回键是否可点击进返回上一页，true=可点击，false=不可点击（用于自定义监听器）

    private String submitText; //右上角完成键的文字
    private boolean showSubmit; //是否显示或隐藏右上角完成键，true=显示，false=隐藏
    private int submitTextColor; //右上角完成键或按钮的颜色
    private int submitBackgroundRes;//完成键右侧图标的资源ID，0表示不显示

    private int toolbarColor; //标题栏背景颜色
    private boolean hideDivider; //是否隐藏分割线

    public TopView(Context context) {
        super(context);
        initViews(context);
    }



    public TopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by positional index into the styleable array, so these indices must
        // follow the attribute order of R.styleable.TopView. The second arguments are the defaults
        // used when an attribute is absent.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TopView, defStyleAttr, 0);

        titleText = array.getString(9);
        submitText = array.getString(7);
        showBack = array.getBoolean(0, false);
        showSubmit = array.getBoolean(5, false);

        submitTextColor = array.getColor(4, ContextCompat.getColor(context, R.color.text_gray));
        backClickable = array.getBoolean(2, false);
        toolbarColor = array.getColor(1, ContextCompat.getColor(context, R.color.white));
        titleColor = array.getColor(8, ContextCompat.getColor(context, R.color.text_dark));
        hideDivider = array.getBoolean(3, false);
        submitBackgroundRes = array.getResourceId(6, 0);

        // Recycled before initViews runs, since every needed value has already been copied into a
        // field.
        array.recycle();
        initViews(context);
    }

    private void initViews(final Context context) {
        // Inflated with no parent and attached further down with addView.
        View view = LayoutInflater.from(context).inflate(R.layout.view_top, null);
        backButton = view.findViewById(R.id.back_btn);
        backButton.setVisibility(showBack ? View.VISIBLE : View.GONE);

        submitView = view.findViewById(R.id.top_submit_tv);
        submitView.setVisibility(showSubmit ? View.VISIBLE : View.GONE);
        submitView.setText(submitText);
        submitView.setTextColor(submitTextColor);

        View sb = view.findViewById(R.id.top_status_bar_view);
        // Below KitKat the spacer is hidden, e.g. on API 18 it becomes GONE. From API 19 on it
        // keeps the visibility given in the layout.
        if (SystemToolUtils.getSdkVersion() < Build.VERSION_CODES.KITKAT) {
            sb.setVisibility(View.GONE);
        }

        titleView = view.findViewById(R.id.title);
        // An empty or missing title keeps whatever text the layout defines.
        if (!StringUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }

        titleView.setTextColor(titleColor);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolbarColor);

        // backClickable overrides showBack: the back button is then always shown and calls
        // onBackPressed on the context. That context must be an Activity, or the click throws
        // ClassCastException.
        if (backClickable) {
            backButton.setVisibility(VISIBLE);
            backButton.setOnClickListener(v -> ((Activity) context).onBackPressed());
        } else {
            backButton.setVisibility(showBack ? View.VISIBLE : View.GONE);
        }

        divider = view.findViewById(R.id.divider);
        divider.setVisibility(hideDivider ? View.GONE : View.VISIBLE);
        addView(view);
        // A non-zero resource id places a drawable to the right of the submit text, 10 pixels
        // away. Its bounds are set by hand to 30×20 pixels because setCompoundDrawables uses the
        // drawable's bounds exactly as they are.
        if (submitBackgroundRes != 0) {
            Drawable drawable = ContextCompat.getDrawable(context, submitBackgroundRes);
            drawable.setBounds(new Rect(0, 0, 30, 20));
            submitView.setCompoundDrawables(null, null, drawable, null);
            submitView.setCompoundDrawablePadding(10);
        }
    }

    public TextView getSubmit() {
        return submitView;
    }

    public void setBack_isvisble(boolean f){
        backButton.setVisibility(f ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the view's background, which is separate from the compound drawable added for
     * submitBackgroundRes.
     */
    public void setOkSubmitImage(int pic){
        submitView.setBackgroundResource(pic);
    }

    public void setOkSubmitOnclick(View.OnClickListener listener){
        submitView.setOnClickListener(listener);
    } 

     public void setOkSubmitText(String str){
        submitView.setText(str);
     }

    public void setOk_submit_isvisible(boolean f){
        submitView.setVisibility(f ? View.VISIBLE : View.GONE );
    }

    /**
     * Replaces any back listener set in initViews, including the onBackPressed one.
     */
    public void setOnBackClickListener(OnClickListener listener){
        backButton.setOnClickListener(listener);
    }

    public void setTitleColor(int col) {
        this.titleView.setTextColor(col);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }
}
