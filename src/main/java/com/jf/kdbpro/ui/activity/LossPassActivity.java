package com.jf.kdbpro.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.bean.CommonData;
import com.jf.kdbpro.threelib.retrofit.CommDataObserver;
import com.jf.kdbpro.threelib.retrofit.NetWorks;
import com.jf.kdbpro.ui.view.VerifyCodeTimer;
import com.jf.kdbpro.util.Config;
import com.jf.kdbpro.util.StringUtils;

import java.util.HashMap;

/**
 * Forgotten login password: a verify code is sent to the mobile, then the mobile, the code and the
 * new password reset it, and the login screen gets the mobile back.
 */
public class LossPassActivity extends BaseActivity {
    private EditText mobileEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private VerifyCodeTimer codeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loss_pass);
        mobileEdit = findViewById(R.id.loss_mobile);
        codeEdit = findViewById(R.id.loss_code);
        passwordEdit = findViewById(R.id.loss_password);
        Button sendCode = findViewById(R.id.loss_send_code);
        codeTimer = new VerifyCodeTimer(60, "%sS", "获取验证码");
        codeTimer.bindButton(sendCode);
        sendCode.setOnClickListener(v -> sendVerifyCode());
        findViewById(R.id.btn_reset).setOnClickListener(v -> reset());
    }

    @Override
    protected void onDestroy() {
        codeTimer.unbindButton();
        super.onDestroy();
    }

    private void sendVerifyCode() {
        String mobile = mobileEdit.getText().toString();
        if (mobile.length() != 11) {
            showToast("请输入正确的手机号");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("businessType", "2");
        params.put("mobile", mobile);
        enqueueRequest(NetWorks.GetVerifyCode(params, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData data) {
                showToast("验证码已发送，请注意查收！");
                codeTimer.restart();
            }
        }));
    }

    private void reset() {
        String mobile = mobileEdit.getText().toString();
        String code = codeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (mobile.length() != 11) {
            showToast("请输入正确的手机号");
        } else if (code.length() != 6) {
            showToast("请输入6位验证码");
        } else if (StringUtils.isEmpty(password)) {
            showToast("请输入新密码");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            params.put("verifyCode", code);
            params.put("password", password);
            enqueueRequest(NetWorks.Reset(params, new CommDataObserver<CommonData>(this) {
                @Override
                public void onSuccess(CommonData data) {
                    showToast("密码重置成功");
                    Config.loginAccount = mobile;
                    finish();
                }
            }));
        }
    }
}
