/*
 * Shows a fixed-width message dialog with an optional title, HTML-formatted content and a single
 * action button, all fixed at construction. initView inflates and sizes the window, then bindViews
 * fills the views and wires the button. A tap calls the MessageActionListener, then the
 * MessageClickListener held in rightListener, then closes. A touch outside also closes it, which
 * runs neither listener.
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

import com.jf.kdbpro.R;
import com.jf.kdbpro.util.DensityUtils;

public class MessageDialog {

    private final String title;
    private final String content;
    private final String buttonText;
    private Dialog dialog;
    private TextView titleView;
    private TextView contentView;
    private Button actionButton;
    private MessageActionListener actionListener;
    /**
     * Public and read at tap time, so it can be set after construction, directly or through
     * setOnRightClickListener.
     */
    public MessageDialog.MessageClickListener rightListener;

    /**
     * A null or empty title or content hides that view; an empty buttonText leaves the button's
     * visibility to the layout.
     */
    public MessageDialog(Context context, String title, String content, String buttonText) {
        this.title = title;
        this.content = content;
        this.buttonText = buttonText;
        this.initView(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);

        view.setBackground(context.getResources().getDrawable(R.drawable.shape14_white));
        titleView = view.findViewById(R.id.title);
        contentView = view.findViewById(R.id.content);
        actionButton = view.findViewById(R.id.okButton);
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(view);
        //控制宽度
        int mContentWidth = contentView.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is computed by DensityUtils.dp2px from 330; the height wraps content.
        params.width = DensityUtils.dp2px(context, 330);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A touch outside closes the dialog without calling either listener; only a dismiss
        // listener sees that close.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(params);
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
            // Html.fromHtml renders markup in content as styled text; plain text shows unchanged.
            contentView.setText(Html.fromHtml(content));
        }else{
            contentView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(buttonText);
        }

        // Checked after the text step, so a button made visible by buttonText gets its handler; a
        // button that stays hidden gets none.
        if (actionButton.getVisibility() == View.VISIBLE) {
            actionButton.setOnClickListener(view -> {
                if (actionListener != null) {
                    actionListener.onAction();
                }
                if (rightListener != null) {
                    rightListener.onClick();
                }
                dismiss();
            });
        }
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void setOnClickListener(final MessageActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setOnLeftClickListener(MessageDialog.MessageClickListener listener) {
    }

    public void setOnRightClickListener(final MessageClickListener listener) {
        this.rightListener = listener;
    }

    /**
     * Also fires on a touch outside, so it is the one hook that sees every way the dialog closes.
     */
    public void setOndismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //左、右点击事件
    public interface MessageClickListener {
        void onClick();
    }

    public interface MessageActionListener {
        void onAction();
    }
}
