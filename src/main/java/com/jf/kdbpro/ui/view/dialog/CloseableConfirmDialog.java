/*
 * Shows a fixed-width confirm dialog whose texts and images come entirely from its layout, with
 * cancel, confirm and close controls. initView inflates and sizes the window, and bindClicks wires
 * the controls. Cancel and confirm each call the shared CloseableActionListener, then their own
 * side listener, then close the dialog. The close control only closes it, and a touch outside does
 * nothing.
 */
package com.jf.kdbpro.ui.view.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.util.DensityUtils;

public class CloseableConfirmDialog {
    private Dialog dialog;
    private Button cancelButton;
    private Button okButton;
    private ImageView closeView;
    private CloseableActionListener actionListener;
    /**
     * Public and read at tap time, so they can be assigned directly or through the setters after
     * construction; left pairs with cancel and right with confirm.
     */
    public CloseableClickListener leftListener, rightListener;

    public CloseableConfirmDialog(Context context) {
        this.initView(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_closeable_confirm, null);
        cancelButton = view.findViewById(R.id.cancelButton);
        okButton = view.findViewById(R.id.okButton);
        closeView = view.findViewById(R.id.close);
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        //控制宽度
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is computed by DensityUtils.dp2px from 310 and the height wraps content.
        params.width = DensityUtils.dp2px(context, 310);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(params);
        bindClicks();
    }

    private void bindClicks() {
        // Visibility here comes only from the layout; a control the layout hides gets no handler,
        // even if shown later.
        if (cancelButton.getVisibility() == View.VISIBLE) {
            cancelButton.setOnClickListener(view -> {
                if (actionListener != null) {
                    actionListener.onCancel();
                }
                if (leftListener != null) {
                    leftListener.onClick();
                }
                dismiss();
            });
        }
        if (closeView.getVisibility() == View.VISIBLE) {
            // Closing this way skips both listeners, though a dismiss listener still fires.
            closeView.setOnClickListener(view -> dismiss());
        }

        if (okButton.getVisibility() == View.VISIBLE) {
            okButton.setOnClickListener(view -> {
                if (actionListener != null) {
                    actionListener.onConfirm();
                }
                if (rightListener != null) {
                    rightListener.onClick();
                }
                dismiss();
            });
        }
    }

    public void setOnClickListener(final CloseableActionListener onClick) {
        this.actionListener = onClick;
    }

    public void setOnLeftClickListener(final CloseableClickListener listener) {
        this.leftListener = listener;
    }

    public void setOnRightClickListener(final CloseableClickListener listener) {
        this.rightListener = listener;
    }

    /**
     * Fires after every close, whichever control caused it.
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

    //取消或者确认的回调
    public interface CloseableActionListener {
        void onConfirm();

        void onCancel();
    }

    //左、右点击事件
    public interface CloseableClickListener {
        void onClick();
    }
}
