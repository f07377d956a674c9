/*
 * Shows an electronic contract signing page in a WebView, then polls the merchant record until
 * signing is confirmed. onCreate reads the "level" and "mobile" extras and builds the WebView.
 * loadSignUrl fetches the signing address, and loadSignPage configures the WebView and opens it. A
 * page URL containing "success" starts pollHandler, which calls queryContractResult until it
 * closes the screen, routes to a result screen or gives up. File inputs on the page go through
 * ChangePhotoActivity, and the page's callback waits in a field until onActivityResult or onResume
 * answers it.
 */
package com.jf.kdbpro.ui.activity.auth.c1;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.AppConstants;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.bean.AgreeSignUrl;
import com.jf.kdbpro.common.bean.MerchantInformation;
import com.jf.kdbpro.threelib.retrofit.CommDataObserver;
import com.jf.kdbpro.threelib.retrofit.NetWorks;
import com.jf.kdbpro.ui.activity.ChangePhotoActivity;
import com.jf.kdbpro.ui.activity.LoginActivity;
import com.jf.kdbpro.ui.activity.auth.enterprise.EnterPriseResultAct;
import com.jf.kdbpro.ui.view.StepLineView;
import com.jf.kdbpro.ui.view.dialog.ActionDialog;
import com.jf.kdbpro.util.DialogUtils;

import java.io.File;
import java.util.HashMap;

public class C1AuthAgreeAct extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private FrameLayout container;
    private ValueCallback<Uri> fileCallback;
    /**
     * Given by onShowFileChooser and answered once, so each path that answers it also sets it to
     * null.
     */
    private ValueCallback<Uri[]> fileCallbackAboveL;
    /**
     * URI of the captured photo, set by onActivityResult just before it is handed to the page.
     */
    private Uri cameraImageUri;
    /**
     * Not updated during a move, so every later move is compared with this starting distance.
     */
    private double initialPinchDistance = 0;  // 初始两指距离
    /**
     * Passed to setInitialScale, kept between 100 and 600 in steps of 100.
     */
    private int currentScale = 100;  // 当前缩放比例，初始为100%
    private String mobile;
    /**
     * Must be present, since equals is called on it. "3" shows the step bar, and "101" marks the
     * flow that ends with a toast.
     */
    private String level;

    /**
     * 外部浏览器下载
     */
    public class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            openInBrowser(url);
        }
    }

    /**
     * 外部浏览器打开
     */
    private void openInBrowser(String url) {
        // The browsable category lets the system pick a browser for the URL.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_c1auth_agree);
        StepLineView stepLineView = findViewById(R.id.stepView);
        stepLineView.setStep(4);
        level = getIntent().getStringExtra("level");
        if (level.equals("3")) {
            stepLineView.setVisibility(View.VISIBLE);
        } else {
            stepLineView.setVisibility(View.GONE);
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        container = (FrameLayout) findViewById(R.id.layout_container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Built in code and added to the container so onDestroy can detach it before destroying
        // it.
        webView = new WebView(this);
        webView.setLayoutParams(params);
        container.addView(webView);
        mobile = getIntent().getStringExtra("mobile");
        // Runs after the WebView exists, because the request's success path loads into it.
        loadSignUrl();
    }

    /**
     * Never reset here, so the limit covers the whole life of the activity.
     */
    int waitCount = 0;
    /**
     * Each message is one poll step. Messages 1 to 12 each send a query, and the 13th stops
     * polling and shows a "result unknown" dialog.
     */
    Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            waitCount++;
            if (waitCount > 12) {
                hideLoading();
                pollHandler.removeMessages(1);
                DialogUtils.showFullDialog(C1AuthAgreeAct.this, "提示", "签约结果未知", "确定", ContextCompat.getColor(C1AuthAgreeAct.this, R.color.color_FF7423), null, new ActionDialog.ActionClickListener() {
                    @Override
                    public void onClick() {
                    }
                });
            } else {
                queryContractResult();
            }
        }
    };

    /**
     * If signing is not yet done, the next poll is scheduled five seconds later. An error only
     * hides the loading indicator and schedules nothing, so polling stops there.
     */
    private void queryContractResult() {
        showLoadingWithMessage("查询签约结果中");
        enqueueRequest(NetWorks.Information(null, new CommDataObserver<MerchantInformation>(this, false) {
            @Override
            public void onSuccess(MerchantInformation data) {
                // For level "101", done means signStatus "1": "0" reschedules, "1" shows a toast
                // and closes.
                if (level.equals("101")) {
                    if ("1".equals(data.getSignStatus())) {
                        showToast("签约成功");
                        finish();
                    } else
                        pollHandler.sendEmptyMessageDelayed(1, 5000);
                } else {

                    // For other levels, an accessNode of "1", "2" or "3" counts as done. A
                    // gradeMerchLevel of "3" opens C1AuthResultAct, and any other value opens
                    // EnterPriseResultAct.
                    if (("1".equals(data.getAccessNode()) || "2".equals(data.getAccessNode()) || "3".equals(data.getAccessNode()))) {
                        if (data.getGradeMerchLevel().equals("3")) {
                            C1AuthAgreeAct.this.navigateTo(C1AuthResultAct.class);
                            C1AuthAgreeAct.this.finish();
                        } else if (!data.getGradeMerchLevel().equals("3")) {
                            C1AuthAgreeAct.this.navigateTo(EnterPriseResultAct.class);
                            C1AuthAgreeAct.this.finish();
                        } else
                            pollHandler.sendEmptyMessageDelayed(1, 5000);
                    } else
                        pollHandler.sendEmptyMessageDelayed(1, 5000);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
            }
        }));
    }

    /**
     * Request code 4 is the one deliverFileChooserResult checks. The file name matches the path
     * onActivityResult builds its URI from.
     */
    private void launchPhotoCapture() {
        Intent intent = new Intent(this, ChangePhotoActivity.class);
        intent.putExtra("imag_path", "html_photo.jpg");
        startActivityForResult(intent, 4);
    }


    /**
     * Shows the title-bar indicator and passes the page's load percentage to setProgress.
     */
    protected void setLoadingProgress(int progress) {
        setProgressBarIndeterminateVisibility(true);
        setProgress(progress);
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @SuppressWarnings("deprecation")
    protected void loadSignPage(String url) {
        webView.loadUrl(url); //加载你要显示的url.

        webView.setWebViewClient(new WebViewClient() {
            //设置此属性使你的连接在当前webView中跳转
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Log.i("Orin", "加载url：" + url);
                    // Market links go to the system and are consumed so the WebView does not load
                    // them.
                    if (url.startsWith("market://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.contains("success")) {
                        pollHandler.sendEmptyMessage(1);
                    }

                } catch (Exception e) {
                    // On any error the WebView loads the URL itself.
                    return false;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load some http resources instead of blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //设置适应Html5 重点是这个设置
        webSettings.setDomStorageEnabled(true);
        //开启数据库
        webSettings.setDatabaseEnabled(true);
        //设置允许网页访问Content Provider 的内容
        webSettings.setAllowContentAccess(true);
        //设置允许在 WebView 中访问本地文件
        webSettings.setAllowFileAccess(true);
        // Pages from file URLs may not read other files or origins, though file access itself is
        // on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        //设置缓冲的路径
        webSettings.setAppCachePath(getApplicationContext().getDir("cache", 0).getPath());
        //设置缓冲的大小
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
        webView.setDownloadListener(new FileDownloadListener());
        //设置WebChromeClient类
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    hideTitleProgress();
                } else {
                    setLoadingProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Kept until the photo screen returns. Returning true promises the callback will
                // be answered.
                fileCallbackAboveL = filePathCallback;
                launchPhotoCapture();
                return true;
            }

        });
        webView.setOnTouchListener((view, event) -> {
            int pointCount = event.getPointerCount();
            int action = event.getAction();
            // When the second finger lands, the distance between the pointers is stored: 30 px
            // across and 40 down gives 50.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && pointCount == 2) {
                int xlength0 = Math.abs((int) event.getX(0) - (int) event.getX(1));
                int ylength0 = Math.abs((int) event.getY(0) - (int) event.getY(1));
                initialPinchDistance = Math.sqrt((double) xlength0 * xlength0 + (double) ylength0 * ylength0);
            } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE && pointCount == 2) {
                int xlength = Math.abs((int) event.getX(0) - (int) event.getX(1));
                int ylength = Math.abs((int) event.getY(0) - (int) event.getY(1));
                double now_length = Math.sqrt((double) xlength * xlength + (double) ylength * ylength);
                // Each two-finger move farther apart than at the start adds 100, so from 100,
                // three such moves give 400, and later ones stop at 600. Moves closer together
                // subtract 100, down to 100.
                if (now_length > initialPinchDistance) {
                    // 放大操作
                    currentScale += 100;
                    if (currentScale >= 600) {
                        currentScale = 600;
                    }
                    webView.setInitialScale(currentScale);
                } else {
                    // 缩小操作
                    currentScale -= 100;
                    if (currentScale <= 100) {
                        currentScale = 100;
                    }
                    webView.setInitialScale(currentScale);
                }
            }
            // Returning false leaves the event to the WebView's own touch handling.
            return false;
        });
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Consumed on press and release but acted on only at release, so one press calls
        // onBackPressed once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP)    //按键抬起时才处理返回
            {
                onBackPressed();
            }
            return true; //已处理
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Page history is walked back first, and only the first page leads to the exit path.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            confirmExit();
        }
    }

    /**
     * Level "101" leaves directly. Other levels ask first, and on confirm open the login screen
     * and close this one.
     */
    void confirmExit() {
        if (level.equals("101")) {
            finish();
        } else {
            DialogUtils.showDialogWithRightClick(this, "温馨提示",
                    getString(R.string.notice_bind_login),
                    "取消", "确定", new ActionDialog.ActionClickListener() {
                        @Override
                        public void onClick() {
                            navigateTo(LoginActivity.class);
                            finish();
                        }
                    });
        }

    }


    protected void hideTitleProgress() {
        setProgressBarIndeterminateVisibility(false);

    }

    @Override
    public void onClick(View v) {
        // A view with id back goes back in page history or closes, without the confirm dialog.
        switch (v.getId()) {
            case R.id.back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void deliverFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 4) {
            if (null == fileCallbackAboveL) {
                return;
            }
            Uri uri = null;
            if (resultCode == Activity.RESULT_OK) {
                uri = cameraImageUri;
                Uri[] results = new Uri[]{uri};
                fileCallbackAboveL.onReceiveValue(results);
                fileCallbackAboveL = null;
            } else {
                Uri[] results = null;
                fileCallbackAboveL.onReceiveValue(results);
                fileCallbackAboveL = null;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Non-OK results do nothing here, and onResume then answers a pending chooser with null.
        if (resultCode == Activity.RESULT_OK) {

            // The URI always comes from this fixed path, not from the returned intent, so the
            // photo must be written to html_photo.jpg under PIC_DIR.
            File original = new File(AppConstants.PIC_DIR + "html_photo.jpg");
            original.getParentFile().mkdirs();
            // From API 24 the photo is shared through the FileProvider with this authority. Older
            // versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= 24) {
                cameraImageUri = FileProvider.getUriForFile(
                        this, "com.jf.kdbpro" + ".fileProvider", original);
            } else {
                cameraImageUri = Uri.fromFile(original);
            }
            if (fileCallback == null && fileCallbackAboveL == null) {
                return;
            }
            Uri uri = null;
            if (intent != null) {
                uri = intent.getData();
            }
            // The array callback takes priority. The single-URI callback gets the intent's data
            // instead of the camera URI.
            if (fileCallbackAboveL != null) {
                deliverFileChooserResult(requestCode, resultCode, intent);
            } else if (null != fileCallback) {
                fileCallback.onReceiveValue(uri);
                fileCallback = null;
            }

        }

    }

    @Override
    protected void onDestroy() {
        // Drops queued polls so no query or dialog runs after the activity is gone.
        pollHandler.removeMessages(1);
        if (webView != null) {
            // Blanks the page and clears history, then detaches the view from its container before
            // destroy.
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
        // A callback still pending on resume is answered with null, which releases the page's file
        // input when no OK result delivered a file.
        if (fileCallbackAboveL != null) {
            fileCallbackAboveL.onReceiveValue(null);
            fileCallbackAboveL = null;
        }
    }


    /**
     * Sends the mobile number to contractGene, and on success opens the returned signH5 address.
     */
    void loadSignUrl() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        enqueueRequest(NetWorks.contractGene(map, new CommDataObserver<AgreeSignUrl>(this) {
            @Override
            public void onSuccess(AgreeSignUrl data) {
                loadSignPage(data.getSignH5());
            }
        }));
    }
}
