/*
 * Shows an app-upgrade prompt built from an UpgradeInfo and drives the download that follows it.
 * The constructor inflates the prompt and fills it through initDialog and updateViews, and the
 * caller then calls show. Pressing the download button either installs an APK already saved at the
 * info's path and judged valid, or starts a DownloadManager download with downloadListener
 * attached. That listener opens a second dialog with a progress bar, then installs the file or
 * deletes it when the download ends. When forceUpdate is set, the title warns about cancelling,
 * the confirm button exits the app and the progress dialog has no cancel button.
 */
package com.jf.kdbpro.ui.view.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jf.kdbpro.R;

import com.jf.kdbpro.util.FileUtils;
import com.jf.kdbpro.util.SystemToolUtils;
import com.jf.kdbpro.util.ToastUtils;
import com.jf.kdbpro.lib.download.core.DownloadManager;
import com.jf.kdbpro.lib.download.core.UpgradeInfo;
import com.jf.kdbpro.net.callback.ResponseCallback;
import com.jf.kdbpro.common.base.AppManager;

import java.io.File;

/**
 * 版本更新对话框
 */

public class UpdateDialog {
    /**
     * Main prompt, created in the constructor, so show, dismiss and setOndismissListener can use
     * it as soon as the object exists.
     */
    private Dialog dialog;
    /**
     * Progress dialog, assigned only in showProgressDialog, which downloadListener's onFinish
     * triggers.
     */
    private Dialog progressDialog;

    //dialog部分控件
    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private Button downloadButton;
    private TextView warningView;

    //progressBar部分
    private ProgressBar progressBar;

    private String latestVersion;  //最新版本
    private String contentText;  //升级内容
    private String confirmText;  //确认按钮文字

    private String downloadText;  //下载按钮文字
    private boolean forceUpdate;    //强制升级
    private UpgradeInfo updateInfo;
    private Context context;

    public UpdateDialog(Context context, UpgradeInfo upgradeInfo, boolean forceUpdate) {
        updateInfo = upgradeInfo;
        this.forceUpdate = forceUpdate;
        initDialog(context);
    }

    /**
     * 根据获取到的数据更新控件内容
     */
    private void updateViews() {
        // With an UpgradeInfo, the title and content come from it. Without one, each view is shown
        // only when its matching text field is non-empty and is hidden when that field is empty.
        if (updateInfo != null) {
            if (forceUpdate) {
                titleView.setText("检测到新版本:" + updateInfo.getVersion() + "\n取消更新将不能正常使用");
            } else {
                titleView.setText("检测到新版本:" + updateInfo.getVersion());
            }

            contentView.setText("内容：\n" + updateInfo.getDescription());
        } else {
            if (!TextUtils.isEmpty(latestVersion)) {
                if (forceUpdate) {
                    titleView.setText("检测到新版本:" + latestVersion + "\n取消更新将不能正常使用");
                } else {
                    titleView.setText("检测到新版本:" + latestVersion);
                }
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(contentText)) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(contentText);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }

        // A button keeps the visibility set in the layout unless a non-empty label is given, which
        // forces it visible. Click handlers are attached only to buttons that end up visible.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(confirmText);
        }

        if (confirmButton.getVisibility() == View.VISIBLE) {
            confirmButton.setOnClickListener(v -> {
                // In forced mode, declining closes the whole app through AppManager before the
                // prompt is dismissed.
                if (forceUpdate) {
                    AppManager.getInstance().exitApp(context);
                }
                dismiss();

            });
        }

        if (!TextUtils.isEmpty(downloadText)) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setText(downloadText);
        }

        if (downloadButton.getVisibility() == View.VISIBLE) {
            // The saved path is checked first, so an earlier complete download is installed
            // without downloading it again.
            downloadButton.setOnClickListener(v -> {
                //判断文件是否已经存在
                File file = new File(updateInfo.getSavePath());
                if (file.exists()) {
                    //安装
                    if (SystemToolUtils.isApkValid(context, updateInfo.getSavePath())) {
                        SystemToolUtils.installApk(context, updateInfo.getSavePath());
                    } else {
                        // An existing file that fails the APK check is deleted before a new
                        // download starts. downloadListener is attached so that progress and
                        // completion reach this dialog.
                        FileUtils.deleteFile(file);
                        updateInfo.setListener(downloadListener);
                        DownloadManager.getInstance().download(updateInfo);
                    }

                } else {
                    //下载
                    updateInfo.setListener(downloadListener);
                    DownloadManager.getInstance().download(updateInfo);
                }
                // The prompt closes in every branch, and progress then appears in the separate
                // progress dialog.
                dismiss();

            });
        }
    }

    public void setOndismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dialog.setOnDismissListener(onDismissListener);
    }

    /**
     * Inflates the layout, looks up all views and sizes the dialog to wrap its content, centred on
     * screen. updateViews must run last because it writes into the views found here.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initDialog(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);

        titleView = (TextView) view.findViewById(R.id.title);
        contentView = (TextView) view.findViewById(R.id.check_update);
        warningView = (TextView) view.findViewById(R.id.update_content1);

        confirmButton = (Button) view.findViewById(R.id.cancel_udapter);
        downloadButton = (Button) view.findViewById(R.id.ok_udapter);

        dialog = new Dialog(context, R.style.CustomDialog1);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // Neither outside touches nor the back key close the prompt, so the user has to press one
        // of its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(params);

        updateViews();
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 展示下载进度对话框
     */

    public void showProgressDialog() {
        // A new dialog and ProgressBar are built on every call, replacing the fields that
        // onProgress, onSuccess and onError use.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_progress, null);

        progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
        Button cancelBtn = (Button) view.findViewById(R.id.udapter_cancel);

        progressDialog = new Dialog(context, R.style.CustomDialog);
        //设置它的ContentView
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The size is written into the main dialog's attributes object, which is then applied to
        // the progress dialog's window.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        progressDialog.setContentView(view);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setAttributes(params);
        progressDialog.show();

        // Only an optional update can be aborted. Cancel closes the dialog, removes the partial
        // file and tells DownloadManager to cancel. In forced mode the button is hidden instead.
        if (!forceUpdate) {
            cancelBtn.setOnClickListener(view1 -> {
                progressDialog.dismiss();
                //删除下载文件
                FileUtils.deleteFile(new File(updateInfo.getSavePath()));
                //取消下载
                DownloadManager.getInstance().cancel();
            });
        } else {
            cancelBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces the warning view's text with a notice that downloading on the current network costs
     * data. It works any time after construction, because the view is found in initDialog.
     */
    public void showDataWarning() {
        warningView.setText("重要提示:当前网络环境下载将产生流量费用！");
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Receives download events for updateInfo from DownloadManager. onSuccess and onError cancel
     * progressDialog, which only showProgressDialog assigns, so they rely on onFinish having run
     * first.
     */
    ResponseCallback<UpgradeInfo> downloadListener = new ResponseCallback<UpgradeInfo>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {
            //展示下载进度条对话框
            showProgressDialog();
        }

        @Override
        public void onSuccess(UpgradeInfo info) {
            progressDialog.cancel();
            //安装apk
            SystemToolUtils.installApk(context, info.getSavePath());
        }

        @Override
        public void onError(Throwable e) {
            // The failed file is removed, so the next press of the download button finds no file
            // and starts a new download instead of trying to install it.
            super.onError(e);
            //删除下载错误文件
            FileUtils.deleteFile(new File(updateInfo.getSavePath()));
            ToastUtils.show(context, "下载失败:" + e.toString());
            progressDialog.cancel();
        }

        @Override
        public void onProgress(long load, long total) {
            // The percentage comes from the byte counts. For example, load 512 of total 2048 gives
            // 0.25 × 100 = 25. The float cast keeps the fraction that long division would drop to
            // 0.
            progressBar.setProgress((int) ((float) load / total * 100));
        }
    };

    public void setOnClickListener(OnDialogClickListener listener) {

    }

    public void setOnLeftClickListener(OnButtonClickListener listener) {

    }

    public void setOnRightClickListener(OnButtonClickListener listener) {

    }

    public interface OnButtonClickListener {

    }

    public interface OnDialogClickListener {
    }

}
