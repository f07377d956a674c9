package com.jf.kdbpro.ui.activity.financial_street;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.AppConstants;
import com.jf.kdbpro.common.base.AppManager;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.ui.activity.ChangePhotoActivity;
import com.jf.kdbpro.ui.view.TopView;

import java.io.File;

public class HtmlViewActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout container;
    private WebView webView = null;
    /**
     * Single-Uri file callback. onActivityResult answers it with the returned intent's data only
     * when uploadMessageArray is null.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending file-chooser callback set by onShowFileChooser. Every path that uses it sends
     * exactly one value and then sets it to null, so each request is answered once.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Points to html_photo.jpg in PIC_DIR. It is built in onActivityResult and handed to the page
     * by handleFileChooserResult.
     */
    private Uri cameraImageUri;

    public class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            // The WebView saves nothing itself; every download the page starts becomes a browsable
            // VIEW intent for the url.
            openExternalBrowser(url);
        }
    }

    private void openExternalBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        // If no installed app can handle the url, startActivity throws ActivityNotFoundException.
        startActivity(intent);
    }

    private void startPhotoCapture() {
        Intent intent = new Intent(HtmlViewActivity.this, ChangePhotoActivity.class);
        // This file name must match the one onActivityResult reads back from PIC_DIR, and request
        // code 4 must match the check in handleFileChooserResult.
        intent.putExtra("imag_path", "html_photo.jpg");
        startActivityForResult(intent, 4);
    }

    private void initView() {
        TopView topView = findViewById(R.id.top_view);
        topView.setOnBackClickListener(this);
        topView.setOkSubmitOnclick(this);

        container = (LinearLayout) findViewById(R.id.line_content);

        LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Built with the application context and added to line_content in code, so onDestroy must
        // detach it from that parent itself.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(LayoutParams);
        container.addView(webView);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");

        // With no url the screen closes at once, without setting the title or loading anything.
        if (StringUtils.isEmpty(url)) {
            AppManager.getInstance().finishActivity(this);
        } else {
            topView.setTitleText(title);
            loadUrl(url);
        }

    }

    /**
     * Shows page progress through the activity window's progress indicator; hideTitleProgress
     * turns it off again.
     */
    protected void setLoadProgress(int progress) {
        setProgressBarIndeterminateVisibility(true);
        setProgress(progress);
    }

    /**
     * 加载url
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void loadUrl(String url) {

        //WebView加载web资源
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            //market:// 链接交给系统打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url.startsWith("market://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        WebSettings settings = webView.getSettings();
        //设置是否下载图片
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later, mixed http content in https pages is allowed in compatibility
            // mode.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//开启混合模式
        }
        settings.setDomStorageEnabled(true);//启用或禁用DOM缓存
        settings.setDatabaseEnabled(true);//启用或禁用数据库
        settings.setAllowContentAccess(true);//设置启用或禁用内容URL访问。
        settings.setAllowFileAccess(true);//启用或禁用访问文件数据

        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false); //Set whether JavaScript running in the context of a file scheme URL should be allowed to access content from other file scheme URLs
            settings.setAllowUniversalAccessFromFileURLs(false);  //Set whether JavaScript running in the context of a file scheme URL should be allowed to access content from any origin
        }

        //设置js可用
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);

        // The app cache lives in the private "cache" directory and is capped at 5 * 1024 * 1024 =
        // 5,242,880 bytes.
        settings.setAppCachePath(this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        settings.setAppCacheMaxSize(5 * 1024 * 1024);

        //添加监听器
        webView.setDownloadListener(new DownloadStartListener());
        //设置WebChromeClient类
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the indicator is hidden. Below 100 it is shown and setProgress gets the
                // raw value, for example 40.
                if (newProgress == 100) {
                    // 网页加载完成
                    hideTitleProgress();
                } else {
                    // 加载中
                    setLoadProgress(newProgress);

                }
                super.onProgressChanged(view, newProgress);
            }

            // For Lollipop 5.0+ Devices
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stores the callback and always opens the photo screen, whatever file types the
                // page accepts. Returning true means this activity will answer the callback.
                uploadMessageArray = filePathCallback;
                startPhotoCapture();
                return true;
            }

        });

    }


    protected void hideTitleProgress() {
        setProgressBarIndeterminateVisibility(false);
    }

    /**
     * 选择图片回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK returns without answering; onResume then sends null to any
        // pending array callback.
        if (resultCode == RESULT_OK) {

            File photoFile = new File(AppConstants.PIC_DIR + "html_photo.jpg");
            photoFile.getParentFile().mkdirs();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraImageUri = FileProvider.getUriForFile(this, "com.jf.kdbpro.fileProvider", photoFile);
            } else {
                cameraImageUri = Uri.fromFile(photoFile);
            }
            if (uploadMessage == null && uploadMessageArray == null)
                return;
            // The intent's data is used only for the single-Uri callback.
            Uri result = data == null ? null : data.getData();

            // When both callbacks are set, the array callback takes precedence.
            if (uploadMessageArray != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Ignores every request code except 4, the one startPhotoCapture uses.
        if (requestCode != 4 || uploadMessageArray == null)
            return;
        // The caller passes only RESULT_OK, so the page receives a one-element array holding
        // cameraImageUri.
        Uri[] results = resultCode == RESULT_OK ?
                new Uri[]{cameraImageUri} : null;

        uploadMessageArray.onReceiveValue(results);
        uploadMessageArray = null;
    }


    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history and closes the screen only when there is
        // no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_back) {

            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        initView();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loads a blank page, clears history and detaches the WebView from its parent before
            // destroy. The WebView should not still be attached to a view when it is destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume on return, so a successful result has already
        // cleared this field. A cancelled photo leaves it set, and here it is answered with null,
        // which closes the page's pending file request.
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
            uploadMessageArray = null;
        }
    }


}
