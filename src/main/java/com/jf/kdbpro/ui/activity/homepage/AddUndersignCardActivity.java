/*
 * Lets the user bind a bank card by entering a card number (typed or filled in from a photo), a
 * mobile number and an SMS code. onCreate wires the views, then loads the merchant's account name
 * for display. The captcha button and the submit button both run checkInput first, then request an
 * SMS code or submit the binding. The scan icon checks the camera permission before launching the
 * camera. The photo comes back through onActivityResult, is Base64-encoded and sent for OCR, and
 * the card number it returns fills the card field.
 */
package com.jf.kdbpro.ui.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.jf.kdbpro.R;
import com.jf.kdbpro.util.Base64Image;
import com.jf.kdbpro.util.CameraLauncher;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.util.TripleDesUtils;
import com.jf.kdbpro.core.util.permission.PermissionsChecker;
import com.jf.kdbpro.common.base.AppConstants;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.base.NorroVanApplication;
import com.jf.kdbpro.common.bean.BankCardInfo;
import com.jf.kdbpro.common.bean.CommonData;
import com.jf.kdbpro.common.bean.MerchInfo;
import com.jf.kdbpro.threelib.jpush.JPushHelper;
import com.jf.kdbpro.threelib.retrofit.CommDataObserver;
import com.jf.kdbpro.threelib.retrofit.NetWorks;
import com.jf.kdbpro.ui.view.ContentAndSpaceEditText;
import com.jf.kdbpro.ui.view.DebouncedClickListener;
import com.jf.kdbpro.ui.view.TopView;
import com.jf.kdbpro.ui.view.VerifyCodeTimer;

import java.util.HashMap;
import java.util.Map;

public class AddUndersignCardActivity extends BaseActivity {
    TextView accountNameText;
    ContentAndSpaceEditText cardNoEdit;
    EditText mobileEdit;
    EditText authMsgEdit;
    Button captchaButton;
    Button submitButton;

    /**
     * Created and bound to the captcha button in initView, restarted only after an SMS send
     * succeeds, and unbound in onDestroy.
     */
    private VerifyCodeTimer countDownTimer;
    /**
     * Read once in initView and sent with every OCR request.
     */
    private String userMobile;
    private PermissionsChecker permissionHelper;

    /**
     * Fetches merchant info with no parameters and shows its account name in the read-only header
     * field.
     */
    private void loadAccountName() {
        enqueueRequest(NetWorks.MerchInfo(null, new CommDataObserver<MerchInfo>(AddUndersignCardActivity.this) {

            @Override
            public void onSuccess(MerchInfo data) {
                // An empty account name is shown as a blank field rather than the raw value.
                accountNameText.setText(StringUtils.isEmpty(data.getAccountName())? "" : data.getAccountName());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Re-enables submit when this request completes, whatever the text watcher last
                // set.
                submitButton.setEnabled(true);
            }
        }));
    }

    /**
     * Submits the binding with the trimmed mobile, the card number without spaces and the SMS code
     * as typed, and closes the screen only on success.
     */
    private void bindCard() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("trxTyp","0201");
            map.put("mobNo", mobileEdit.getText().toString().trim());
            // The card field may hold display spaces, so all of them are removed before sending.
            map.put("cardNo", cardNoEdit.getText().toString().replaceAll(" ",""));
            map.put("authMsg",authMsgEdit.getText().toString());
            enqueueRequest(NetWorks.BankCardAuth(map,new CommDataObserver<CommonData>(this){
                @Override
                public void onSuccess(CommonData data) {
                    JPushHelper.logTagged("appAddcardPay",data.getMessage());
                    showToast("绑定银行卡成功！");
                    // Only a successful bind leaves the screen; on failure the entered values stay
                    // for another try.
                    finish();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    submitButton.setEnabled(true);
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initView(){
        TopView topView = findViewById(R.id.top_view);

        accountNameText = findViewById(R.id.tv_account_name);
        cardNoEdit = findViewById(R.id.et_bank_card_no);
        mobileEdit = findViewById(R.id.et_mobile_no);
        authMsgEdit = findViewById(R.id.et_verify_num);
        captchaButton = findViewById(R.id.btn_captcha);
        submitButton = findViewById(R.id.btn_submit);

        submitButton.setOnClickListener(clickListener);
        captchaButton.setOnClickListener(clickListener);
        findViewById(R.id.iv_scan_bank_card).setOnClickListener(clickListener);

        // Decrypts the stored value under "user_names"; if nothing is stored, an empty string is
        // what gets decrypted.
        userMobile = TripleDesUtils.decryptWithDefaultKey(NorroVanApplication.dataStore.getString("user_names", ""));

        // Passes 60 as the count, "%sS" as the countdown label format and a separate idle label,
        // then attaches the timer to the captcha button.
        countDownTimer = new VerifyCodeTimer(60, "%sS", "获取验证码");
        countDownTimer.bindButton(captchaButton);

        // Keeps submit enabled only while the SMS code field is non-empty; clearing it disables
        // the button again.
        authMsgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0){
                    submitButton.setEnabled(true);
                }else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

    }

    /**
     * Requests an SMS code for the mobile and card pair; the countdown starts only once the server
     * accepts.
     */
    private void sendSmsCode() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("mobNo",mobileEdit.getText().toString().trim());
            map.put("cardNo",cardNoEdit.getText().toString().replaceAll(" ",""));
            enqueueRequest(NetWorks.BankCardAuthSMS(map,new CommDataObserver<CommonData>(this){
                @Override
                public void onSuccess(CommonData data) {
                    showToast("验证码已发送，请注意查收！");
                    // Restarting here, not on click, means a failed send leaves the button free to
                    // tap again.
                    countDownTimer.restart();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    submitButton.setEnabled(true);
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检验提交的参数
     */
    private boolean checkInput(){
        // Any message for a bad card number comes from checkCardNo itself; this method only adds
        // the mobile toast.
        if (!cardNoEdit.checkCardNo()){
            return false;
        }
        // Only the length is checked: " 12345678901 " trims to 11 characters and passes, while a
        // 10-character entry shows the toast.
        if (mobileEdit.getText().toString().trim().length() != 11){
            showToast("请输入11位手机号码！");
            return false;
        }
        return true;
    }

    /**
     * One debounced listener serves all three clickable views and dispatches on view id.
     */
    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.iv_scan_bank_card:
                    startCapture();
                    break;
                case R.id.btn_captcha:
                    if (checkInput())
                        sendSmsCode();
                    break;
                case R.id.btn_submit:
                    if (checkInput())
                        bindCard();
                    break;
            }

        }
    };


    @SuppressLint("NewApi")
    private void startCapture(){
        try {
            // Without camera permission it asks for the helper's permission list with request code
            // 120; onRequestPermissionsResult then calls back into this method.
            if (ContextCompat.checkSelfPermission(AddUndersignCardActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissionHelper.permissions, 120);
            } else {
                // Request code 1 is passed to the launcher; onActivityResult reads the photo back
                // from AppConstants.PIC_DIR plus photoFileName.
                CameraLauncher.launch(AddUndersignCardActivity.this, 1, photoFileName);
            }
        } catch (Exception e) {
            showToast("请设置访问相机的权限！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK is treated as a finished card photo.
        if (resultCode == RESULT_OK) {
            // Strips the '\n' characters from the encoded image so the photo is sent as one
            // unbroken string.
            String cardPic = Base64Image.encode(Base64Image.readImage(AppConstants.PIC_DIR + photoFileName)).replace("\n","");
            recognizeBankCard(cardPic);
        }
    }

    /**
     * Initialized at construction, so it is set before onCreate and before any click.
     */
    private String photoFileName = "bankcard_pic.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_undersign_card);
        // Must exist before any click reaches startCapture or a permission result arrives.
        permissionHelper = new PermissionsChecker(this);
        initView();
        loadAccountName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the timer from the captcha button.
        countDownTimer.unbindButton();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result of 2 retries the capture, which re-checks the permission; 1 asks again; any
        // other value does nothing more here.
        int res = permissionHelper.handleRequestResult(this, requestCode, permissions, grantResults);
        if (res == 2) {
            startCapture();
        } else if (res == 1) {
            requestPermissions(permissionHelper.permissions, 120);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //-------------------------------------------- 银行卡OCR识别 ------------------------------------
    private void recognizeBankCard(String idCardPic) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("photo", idCardPic);
            params.put("mobile", userMobile);
            enqueueRequest(NetWorks.bankCardOCR(params, new CommDataObserver<BankCardInfo>(AddUndersignCardActivity.this) {
                @Override
                public void onSuccess(BankCardInfo data) {
                    showToast("识别成功");
                    if(data!=null){
                        // A null result still shows the success toast but leaves the card field
                        // unchanged.
                        cardNoEdit.setText(data.getCardNo());
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
