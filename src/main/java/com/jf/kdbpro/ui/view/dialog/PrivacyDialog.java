/*
 * Shows a dialog that cannot be cancelled, with an optional title, content in which each
 * occurrence of a fixed phrase becomes a tappable link, and up to two buttons. initView builds and
 * sizes the window, then bindViews fills the texts, makes the links and wires the buttons. All
 * three actions report through one PrivacyButtonCallback read at tap time. A link tap calls
 * onLinkClick and leaves the dialog open. A button tap calls onLeftClick or onRightClick, then
 * that side's PrivacyClickListener, then closes the dialog.
 */
package com.jf.kdbpro.ui.view.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.util.DensityUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyDialog {

    private Dialog dialog;
    private TextView titleView;
    private TextView contentView;
    private TextView linkView;
    private Button leftButton;
    private Button rightButton;
    private PrivacyButtonCallback callback;
    /**
     * Public and read at tap time, so they can be assigned directly or through the setters after
     * construction.
     */
    public PrivacyClickListener leftListener, rightListener;

    private String title;
    private String content;
    private String leftText, rightText;

    /**
     * An empty title or content hides that view; an empty button text leaves the button as the
     * layout sets it.
     */
    public PrivacyDialog(Context context, String title, String content, String leftText, String rightText) {
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;

        this.initView(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null);

        view.setBackground(context.getResources().getDrawable(R.drawable.shape14_white));
        titleView = view.findViewById(R.id.title);
        view.findViewById(R.id.devide);
        contentView = view.findViewById(R.id.content);
        linkView = view.findViewById(R.id.dialogLinkText);
        leftButton = view.findViewById(R.id.cancelButton);
        rightButton = view.findViewById(R.id.okButton);
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        //控制宽度
        int mContentWidth = contentView.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is computed by DensityUtils.dp2px from 270; height wraps content.
        params.width = DensityUtils.dp2px(context, 270);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        // The back key no longer closes the dialog, and touches outside are ignored, so it closes
        // only through a button or an explicit dismiss call.
        dialog.setCancelable(false);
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

            // The builder starts from the same string the matcher scans, so each match's start and
            // end index the builder directly.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            Pattern p = Pattern.compile("《示例商户隐私政策》");
            Matcher m = p.matcher(content);
            // Every occurrence gets its own span. For example, the phrase appearing twice gives
            // two spans, both calling onLinkClick. With no match, the content shows as plain text.
            while (m.find()) {
                // The span reads callback only when tapped, so a callback set after construction
                // still gets link taps. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either
                // edge out of the link.
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null) {
                            callback.onLinkClick();
                        }
                    }
                }, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Shown once any match exists and never hidden here; with no match linkView keeps
                // its layout visibility.
                linkView.setVisibility(View.VISIBLE);
            }
            contentView.setText(spannableStringBuilder);
            // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            contentView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftText);
        }

        // The handler is attached only if the button is visible at this point, after its text
        // step.
        if (leftButton.getVisibility() == View.VISIBLE) {
            leftButton.setOnClickListener(view -> {
                if (callback != null) {
                    callback.onLeftClick();
                }
                if (leftListener != null) {
                    leftListener.onClick();
                }
                dismiss();
            });
        }

        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);
        }

        if (rightButton.getVisibility() == View.VISIBLE) {
            rightButton.setOnClickListener(view -> {
                if (callback != null) {
                    callback.onRightClick();
                }
                if (rightListener != null) {
                    rightListener.onClick();
                }
                dismiss();
            });
        }
    }

    public void setOnClickListener(final PrivacyButtonCallback onClick) {
        this.callback = onClick;
    }

    public void setOnLeftClickListener(final PrivacyClickListener listener) {
        this.leftListener = listener;
    }

    public void setOnRightClickListener(final PrivacyClickListener listener) {
        this.rightListener = listener;
    }

    /**
     * Fires when a button closes the dialog; link taps never trigger it because they do not
     * dismiss.
     */
    public void setOndismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //左、右点击事件
    public interface PrivacyClickListener {
        void onClick();
    }

    //点击弹框内不同区域的回调
    public interface PrivacyButtonCallback {
        void onRightClick();

        void onLeftClick();

        void onLinkClick();
    }
}
