/*
 * Shows a payment QR code bitmap under a title, in a dialog that neither the back key nor an
 * outside touch can close. initView inflates the layout and wires three controls: a capture
 * button, a help button and a close button, then fills in the title and image. The capture button
 * saves a snapshot of the capture area as an image file. The help button opens an in-app web page,
 * and the close button dismisses the dialog.
 */
package com.jf.kdbpro.ui.view.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.util.BitmapUtils;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.util.ToastUtils;
import com.jf.kdbpro.ui.activity.financial_street.HtmlViewActivity;
import com.jf.kdbpro.ui.view.LongPressImageView;

public class QrPaymentDialog {


    private Dialog dialog;
    TextView titleView;
    private String title;
    private Bitmap qrBitmap;
    RelativeLayout captureLayout;
    LongPressImageView qrImage;

    /**
     * Both values are stored before initView, which reads them at its end to fill the title and
     * image.
     */
    public QrPaymentDialog(Activity context, String title, Bitmap qrBitmap) {
        this.title = title;
        this.qrBitmap = qrBitmap;
        this.initView(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView(Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_qr_payment, null);

        ImageView closeView = view.findViewById(R.id.cancelButton);
        qrImage = view.findViewById(R.id.qrImage);
        titleView = view.findViewById(R.id.qrTitle);
        captureLayout = view.findViewById(R.id.capture_area);

        View captureButton = view.findViewById(R.id.capture);
        // getDrawingCache returns the area's pixels only while the cache is enabled. The bitmap is
        // therefore saved before the cache is turned off, since turning it off releases that
        // bitmap.
        captureButton.setOnClickListener(view1 -> {
            captureLayout.setDrawingCacheEnabled(true);
            //对Layout进行截屏
            Bitmap snapshot = captureLayout.getDrawingCache();
            // The file name is the fixed prefix plus StringUtils.fileNameSuffix. saveBitmap
            // reports success as a boolean, and a toast appears only on success.
            String fileName = "/screen_cut" + StringUtils.fileNameSuffix();
            boolean result = BitmapUtils.saveBitmap(snapshot, fileName, context);
            if (result) {
                ToastUtils.show(context, "收款码保存成功！");
            }
            //销毁缓存
            captureLayout.setDrawingCacheEnabled(false);
        });

        View helpButton = view.findViewById(R.id.help);
        // Starts HtmlViewActivity with title and url extras; the dialog is not dismissed and stays
        // open behind it.
        helpButton.setOnClickListener(view12 -> {
            context.startActivity(new Intent(context, HtmlViewActivity.class)
                    .putExtra("title", "支持银联二维码支付App")
                    .putExtra("url", "https://billcloud.unionpay.com/upwxs-mktc/web/mapp/wxe990cdbcc189456e/custom/alllist"));
        });

        View closeButton = view.findViewById(R.id.cancelButton);
        // The close button is the only built-in way out, because setCancelable(false) below blocks
        // the back key and outside touches.
        closeButton.setOnClickListener(view13 -> {
            dismiss();
        });

        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        titleView.setText(title);
        qrImage.setImageBitmap(qrBitmap);
    }

    public void setOnClickListener(final QrItemListener listener) {

    }

    public void setOnLeftClickListener(QrActionListener listener) {

    }

    public void setOnRightClickListener(QrActionListener listener) {

    }

    /**
     * Fires when the close button, or any caller, dismisses the dialog.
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

    public interface QrItemListener {

    }

    public interface QrActionListener {

    }
}
