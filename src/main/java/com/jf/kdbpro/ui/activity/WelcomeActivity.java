package com.jf.kdbpro.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.AppManager;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.base.NorroVanApplication;
import com.jf.kdbpro.threelib.retrofit.utils.RetrofitUtils;
import com.jf.kdbpro.ui.activity.financial_street.HtmlViewActivity;
import com.jf.kdbpro.ui.view.dialog.PrivacyDialog;

/**
 * The launcher. On the first start the privacy policy must be accepted (declining leaves the app; its link opens it);
 * then a stored session goes on through the service agreement to the main screen, anything else to
 * LoginActivity. A push type ("JGactionType") that restarted the app is passed on.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        if (NorroVanApplication.dataStore.getBoolean("privacy_agreed", false)) {
            goOn();
            return;
        }
        PrivacyDialog dialog = new PrivacyDialog(this, "用户协议和隐私政策",
                "欢迎使用！请您仔细阅读《示例商户隐私政策》，了解我们如何收集、使用和保护您的个人信息。点击“同意”即表示您已阅读并同意。",
                "不同意", "同意");
        dialog.setOnClickListener(new PrivacyDialog.PrivacyButtonCallback() {
            @Override
            public void onRightClick() {
                NorroVanApplication.dataStore.put("privacy_agreed", true);
                goOn();
            }

            @Override
            public void onLeftClick() {
                AppManager.getInstance().exitApp(WelcomeActivity.this);
            }

            @Override
            public void onLinkClick() {
                startActivity(new Intent(WelcomeActivity.this, HtmlViewActivity.class)
                        .putExtra("title", "隐私政策").putExtra("url", RetrofitUtils.BASE_URL + "privacyPolicy.do"));
            }
        });
        dialog.show();
    }

    private void goOn() {
        Intent intent = new Intent().putExtra("JGactionType", getIntent().getStringExtra("JGactionType"));
        boolean loggedIn = NorroVanApplication.dataStore.getBoolean("is_login", false);
        intent.setClass(this, loggedIn ? UserAgreementActivity.class : LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
