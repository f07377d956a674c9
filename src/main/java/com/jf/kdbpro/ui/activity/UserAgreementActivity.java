/*
 * Shows the merchant service agreement in a WebView, then moves on to the main screen or a lock
 * screen once the agree checkbox has enabled the button. dispatchKeyEvent catches the back key and
 * turns it into a double-press that exits the whole app. The WebView is built in code with the
 * application context, placed in a container, and torn down in onDestroy before the super call.
 */
package com.jf.kdbpro.ui.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.AppManager;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.base.NorroVanApplication;
import com.jf.kdbpro.threelib.retrofit.utils.RetrofitUtils;
import com.jf.kdbpro.ui.view.TopView;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.util.TripleDesUtils;

public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Zero means no back press has been recorded yet.
     */
    private long lastBackPressTime = 0;
    /**
     * 两秒内再次按下返回键时返回true
     */
    private boolean isSecondBackPress() {
        // Example: the first press stores its time and returns false. A press 1,500 ms later
        // returns true. A press 2,500 ms later stores the new time and returns false.
        if (lastBackPressTime == 0) {
            lastBackPressTime = System.currentTimeMillis();
            return false;
        }
        if ((System.currentTimeMillis()-lastBackPressTime) <= 2000) {
            return true;
        } else {
            lastBackPressTime = System.currentTimeMillis();
            return false;
        }
    }
    /**
     * 拦截back事件的分发，抬起返回键时交给onBackPressed处理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes both the down and up events of the back key and calls onBackPressed only on the
        // up event, so one physical press counts once. Other keys go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // A second press within two seconds finishes all activities and exits through AppManager.
        // Otherwise a long toast asks the user to press again.
        boolean isExit = isSecondBackPress();
        if (isExit) {
            AppManager.getInstance().finishAllActivity();
            AppManager.getInstance().exitApp(getApplication());
        } else {
            Toast toast = Toast.makeText(this, "再按一次返回键,退出程序", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    /**
     * Callback method to be invoked when the specified view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.square_bt:
                Intent intent = new Intent();
                // Forwards the "JGactionType" extra to whichever screen opens next.
                intent.putExtra("JGactionType", getIntent().getStringExtra("JGactionType"));
                // The user name is decrypted from the stored "user_names" value.
                String uName = TripleDesUtils.decryptWithDefaultKey(NorroVanApplication.dataStore.getString(
                        "user_names", ""));
                // Goes to MainActivity when the name is empty or the "lock_status" flag for that
                // name is set. Otherwise it opens the lock screen with actionType 3 and the name.
                if (NorroVanApplication.dataStore.getBoolean("lock_status" + uName, false) ||
                        StringUtils.isEmpty(uName)) {

                    intent.setClass(UserAgreementActivity.this, MainActivity.class);
                    Intent _intent = getIntent();
                    // The update fields are copied only when "isServiceUpdate" is true; otherwise
                    // the flag is set to false explicitly.
                    if (_intent.getBooleanExtra("isServiceUpdate", false)) {
                        intent.putExtra("isServiceUpdate", true);
                        intent.putExtra("version_desc", _intent.getStringExtra("version_desc"));
                        intent.putExtra("version_no", _intent.getStringExtra("version_no"));
                        intent.putExtra("download_url", _intent.getStringExtra("download_url"));
                        intent.putExtra("name", _intent.getStringExtra("name"));
                    } else {
                        intent.putExtra("isServiceUpdate", false);
                    }

                } else {

                    intent.setClass(UserAgreementActivity.this, ActivityLockviewActivity.class);
                    intent.putExtra("actionType", 3);
                    intent.putExtra("name", uName);
                }
                startActivity(intent);
                // The agreement screen finishes after starting the next one.
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    private LinearLayout webContainer;
    private WebView webView;
    private Button agreeButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);

        initView();
    }

    private void initView() {
        TopView topView = findViewById(R.id.top_view);
        topView.setOnBackClickListener(this);
        webContainer = findViewById(R.id.web);
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Built with the application context and added to the container in code, so onDestroy can
        // detach it from its parent.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(webParams);
        webContainer.addView(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so the page is not shown with a failing
                // certificate.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open in the same WebView rather than being handed to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(RetrofitUtils.BASE_URL + "merchantServerAgreement.do");
        agreeButton = findViewById(R.id.square_bt);
        agreeButton.setOnClickListener(this);
        // The agree button's enabled state follows the checkbox. Until the box first changes, the
        // button keeps the enabled state set in the layout.
        CheckBox isAgreeBtn = findViewById(R.id.remeber_bt);

        /* 勾选同意后才可点击按钮 */
        isAgreeBtn.setOnCheckedChangeListener((compoundButton, isChecked) -> agreeButton.setEnabled(isChecked));

    }


    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loads a blank page, clears history, detaches the view and then destroys it. The
            // field is set to null so nothing uses the destroyed view afterwards.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();

    }
}
