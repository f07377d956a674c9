package com.jf.kdbpro.util;

import android.content.Context;
import android.content.DialogInterface;

import com.jf.kdbpro.ui.view.dialog.ActionDialog;
import com.jf.kdbpro.ui.view.dialog.CloseableConfirmDialog;
import com.jf.kdbpro.ui.view.dialog.ImageConfirmDialog;

/** The app's dialogs as the screens open them. */
public final class DialogUtils {
    private DialogUtils() {
    }

    /** One button in the given colour; click runs on it, dismiss (when given) once the dialog closes. */
    public static void showFullDialog(Context context, String title, String msg, String button, int color,
                                      DialogInterface.OnDismissListener dismiss, ActionDialog.ActionClickListener click) {
        ActionDialog dialog = new ActionDialog(context, title, msg, "", button);
        dialog.showSingleButton(button);
        dialog.setTextColor(color);
        dialog.setOnRightClickListener(click);
        if (dismiss != null) {
            dialog.setOndismissListener(dismiss);
        }
        dialog.show();
    }

    /** One button; click runs on it. */
    public static void showSingleButtonDialog(Context context, String title, String msg, String button,
                                              ActionDialog.ActionClickListener click) {
        ActionDialog dialog = new ActionDialog(context, title, msg, "", button);
        dialog.showSingleButton(button);
        dialog.setOnRightClickListener(click);
        dialog.show();
    }

    /** Two buttons; only the right one runs rightClick, the left one just closes. */
    public static void showDialogWithRightClick(Context context, String title, String msg, String left, String right,
                                                ActionDialog.ActionClickListener rightClick) {
        ActionDialog dialog = new ActionDialog(context, title, msg, left, right);
        dialog.setOnRightClickListener(rightClick);
        dialog.show();
    }

    /** Two buttons, each reported to the listener. */
    public static void showDialogWithListener(Context context, String title, String msg, String left, String right,
                                              ActionDialog.ActionListener listener) {
        ActionDialog dialog = new ActionDialog(context, title, msg, left, right);
        dialog.setOnClickListener(listener);
        dialog.show();
    }

    /** Two buttons, the right one in the given colour, each reported to the listener. */
    public static void showDialogWithIndexClick(Context context, String title, String msg, String left, String right,
                                                int color, ActionDialog.ActionListener listener) {
        ActionDialog dialog = new ActionDialog(context, title, msg, left, right);
        dialog.setTextColor(color);
        dialog.setOnClickListener(listener);
        dialog.show();
    }

    /** Two buttons; dismiss runs however the dialog closes. */
    public static void showDialogWithDismiss(Context context, String title, String msg, String left, String right,
                                             DialogInterface.OnDismissListener dismiss) {
        ActionDialog dialog = new ActionDialog(context, title, msg, left, right);
        dialog.setOndismissListener(dismiss);
        dialog.show();
    }

    /** The picture confirm dialog (opening the UnionPay scan service); ok runs on its ok button. */
    public static void showImageConfirmDialog(Context context, ImageConfirmDialog.ConfirmClickListener ok) {
        ImageConfirmDialog dialog = new ImageConfirmDialog(context);
        dialog.setOnRightClickListener(ok);
        dialog.show();
    }

    /** The closeable prompt (adding a credit card); ok runs on its ok button. */
    public static void showPromptDialog(Context context, CloseableConfirmDialog.CloseableClickListener ok) {
        CloseableConfirmDialog dialog = new CloseableConfirmDialog(context);
        dialog.setOnRightClickListener(ok);
        dialog.show();
    }
}
