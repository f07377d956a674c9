/*
 * Builds a fixed-width modal dialog with an optional title, HTML-formatted content and up to two
 * buttons, all given at construction. The constructor stores the texts, then initView inflates and
 * sizes the window, and bindViews fills the views and wires the clicks. A button tap calls the
 * shared ActionListener first, then that side's ActionClickListener, then closes the dialog. Both
 * listeners are read from fields at tap time, so the setters work any time before the tap.
 * showSingleButton, setGravity and setTextColor change the built views after construction.
 */
package com.jf.kdbpro.ui.view.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jf.kdbpro.R;
import com.jf.kdbpro.util.DensityUtils;

public class ActionDialog {

    private Dialog dialog;
    private TextView titleView;
    private TextView contentView;
    private View divider;
    private Button leftButton;
    private Button rightButton;
    private ActionListener actionListener;
    /**
     * Public and read only when a button is tapped, so callers can assign these directly or
     * through the setters; null means no per-side callback.
     */
    public ActionClickListener leftListener, rightListener;
    private Context context;

    private String title;
    private String content;
    private String leftText, rightText;

    /**
     * Any of the four strings may be null or empty: an empty title or content hides its view, and
     * an empty button text leaves that button as the layout has it.
     */
    public ActionDialog(Context context, String title, String content, String leftText, String rightText) {
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;

        this.initView(context);
    }

    /**
     * A touch outside does not close the dialog; the width is computed by DensityUtils.dp2px from
     * 270 and the height wraps content, so the window does not follow the screen width.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action, null);

        view.setBackground(context.getResources().getDrawable(R.drawable.shape14_white));
        titleView = view.findViewById(R.id.title);
        divider = view.findViewById(R.id.devide);
        contentView = view.findViewById(R.id.content);
        leftButton = view.findViewById(R.id.cancelButton);
        rightButton = view.findViewById(R.id.okButton);
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        //控制宽度
        int mContentWidth = contentView.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DensityUtils.dp2px(context, 270);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(params);
        // bindViews reads every view field, so it must run after all the findViewById calls above.
        bindViews();
    }

    private void bindViews() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.VISIBLE);
            // Html.fromHtml renders markup in content, so tags show as styling; plain text passes
            // through unchanged.
            contentView.setText(Html.fromHtml(content));
        } else {
            contentView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftText);
        }

        // The handler is attached only if the button is visible at this point, so a button that
        // the layout hides and no text reveals never gets one, even if shown later.
        if (leftButton.getVisibility() == View.VISIBLE) {
            leftButton.setOnClickListener(view -> {
                if (actionListener != null) {
                    actionListener.onLeftAction();
                }
                if (leftListener != null) {
                    leftListener.onClick();
                }
                // Every tap closes the dialog after both callbacks have run, so callers never need
                // to dismiss it themselves.
                dismiss();
            });
        }

        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);
        }

        if (rightButton.getVisibility() == View.VISIBLE) {
            rightButton.setOnClickListener(view -> {
                if (actionListener != null) {
                    actionListener.onRightAction();
                }
                if (rightListener != null) {
                    rightListener.onClick();
                }
                dismiss();
            });
        }
    }

    public void setOnClickListener(final ActionListener onClick) {
        this.actionListener = onClick;
    }

    public void setOnLeftClickListener(final ActionClickListener listener) {
        this.leftListener = listener;
    }

    public void setOnRightClickListener(final ActionClickListener listener) {
        this.rightListener = listener;
    }

    /**
     * Fires on every close through dismiss(), including the one that follows either button's
     * callbacks.
     */
    public void setOndismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void setGravity(int gravity) {
        contentView.setGravity(gravity);
    }

    public void setTextColor(int color) {
        // Only the right button's text colour changes; the left button keeps its own.
        rightButton.setTextColor(color);
    }

    /**
     * Reduces the dialog to one button after construction: the left button and divider are hidden,
     * and the right button gets another background but keeps its handler from bindViews. A null or
     * empty text keeps the right button's current label.
     */
    public void showSingleButton(String text) {
        leftButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        rightButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape14_white_bottom_all));

        if (!TextUtils.isEmpty(text)) {
            rightButton.setText(text);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //取消或者确认的回调
    public interface ActionListener {
        void onRightAction();

        void onLeftAction();
    }

    //左、右点击事件
    public interface ActionClickListener {
        void onClick();
    }
}
