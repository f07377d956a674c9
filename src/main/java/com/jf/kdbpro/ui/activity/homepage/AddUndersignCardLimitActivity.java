/*
 * Lets the user bind a bank card that must be a credit card, entered by hand or recognised from a
 * photo, together with a mobile number and an SMS code. onCreate reads whether leaving needs
 * confirmation, wires the views and loads the account name for display. The card number is checked
 * against the server's card type twice: when the card field loses focus with enough text, and
 * after OCR fills it. Any type other than "2" or "3" clears the field and shows a dialog. The
 * captcha and submit buttons run checkInput before sending an SMS request or the binding. Back
 * presses may show a confirm dialog instead of closing.
 */
package com.jf.kdbpro.ui.activity.homepage;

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
import com.jf.kdbpro.util.DialogUtils;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.util.TripleDesUtils;
import com.jf.kdbpro.core.util.permission.PermissionsChecker;
import com.jf.kdbpro.common.base.AppConstants;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.base.NorroVanApplication;
import com.jf.kdbpro.common.bean.BankCardInf;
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
import com.jf.kdbpro.ui.view.dialog.ActionDialog;

import java.util.HashMap;
import java.util.Map;

public class AddUndersignCardLimitActivity extends BaseActivity {
    TextView accountNameText;
    ContentAndSpaceEditText cardNoEdit;
    EditText mobileEdit;
    EditText authMsgEdit;
    Button captchaButton;
    Button submitButton;

    /**
     * Created and bound in initView, restarted after each successful SMS send and unbound in
     * onDestroy.
     */
    private VerifyCodeTimer countDownTimer;
    /**
     * Decrypted in initView and sent with each OCR request.
     */
    private String userMobile;
    /**
     * Set from the "ic_back" intent extra and false when that extra is absent; when true, the back
     * button asks before leaving.
     */
    private boolean needCancelConfirm;
    private PermissionsChecker permissionHelper;

    /**
     * Shows the merchant's account name, or a blank if it is empty, and enables submit when the
     * request completes.
     */
    private void loadAccountName() {
        enqueueRequest(NetWorks.MerchInfo(null, new CommDataObserver<MerchInfo>(AddUndersignCardLimitActivity.this) {

            @Override
            public void onSuccess(MerchInfo data) {
                accountNameText.setText(StringUtils.isEmpty(data.getAccountName())? "" : data.getAccountName());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                submitButton.setEnabled(true);
            }
        }));
    }

    /**
     * Sends the trimmed mobile, the card number with every space removed and the SMS code
     * unchanged; the activity finishes only on success.
     */
    private void bindCard() {
        Map<String, String> map = new HashMap<>();
        map.put("trxTyp","0201");
        map.put("mobNo", mobileEdit.getText().toString().trim());
        map.put("cardNo", cardNoEdit.getText().toString().replaceAll(" ",""));
        map.put("authMsg",authMsgEdit.getText().toString());
        enqueueRequest(NetWorks.BankCardAuth(map,new CommDataObserver<CommonData>(this){
            @Override
            public void onSuccess(CommonData data) {
                // Logs the server message under a fixed tag before confirming the bind to the
                // user.
                JPushHelper.logTagged("appAddcardPay",data.getMessage());
                showToast("绑定银行卡成功！");
                finish();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                submitButton.setEnabled(true);
            }
        }));
    }


    /**
     * Finds the views, routes all three clicks through clickListener, sets up the countdown, the
     * SMS-code watcher and the card-type check on focus loss.
     */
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

        // If no value is stored under "user_names", the default empty string is what gets
        // decrypted.
        userMobile = TripleDesUtils.decryptWithDefaultKey(NorroVanApplication.dataStore.getString("user_names", ""));

        // Count 60 with a "%sS" label format; the timer drives the captcha button's label.
        countDownTimer = new VerifyCodeTimer(60, "%sS", "获取验证码");
        countDownTimer.bindButton(captchaButton);

        authMsgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit follows the SMS code field: enabled once it has any character, disabled
                // when emptied.
                if (s.length() > 0){
                    submitButton.setEnabled(true);
                }else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Check the card type once a card number has been entered and the field loses focus
        cardNoEdit.setOnFocusChangeListener((view,isFocus)->{
            // The length test counts the raw field text, spaces included, so 11 characters of
            // mixed digits and spaces trigger the check; checkCardType strips the spaces before
            // sending.
            if (!isFocus && cardNoEdit.getText().toString().length()>10){
                checkCardType(cardNoEdit.getText().toString());
            }
        });

    }

    /**
     * Requests an SMS code for the current mobile and card number, and starts the countdown only
     * on success.
     */
    private void sendSmsCode() {
        Map<String, String> map = new HashMap<>();
        map.put("mobNo",mobileEdit.getText().toString().trim());
        map.put("cardNo",cardNoEdit.getText().toString().replaceAll(" ",""));
        enqueueRequest(NetWorks.BankCardAuthSMS(map,new CommDataObserver<CommonData>(this){
            @Override
            public void onSuccess(CommonData data) {
                showToast("验证码已发送，请注意查收！");
                countDownTimer.restart();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                submitButton.setEnabled(true);
            }
        }));
    }

    /**
     * 检验提交的参数
     */
    private boolean checkInput(){
        // Any message about the card number comes from checkCardNo; this method adds only the
        // mobile toast.
        if (!cardNoEdit.checkCardNo()){
            return false;
        }
        // Only the trimmed length is checked: exactly 11 characters passes, whatever they are.
        if (mobileEdit.getText().toString().trim().length() != 11){
            showToast("请输入11位手机号码！");
            return false;
        }
        return true;
    }

    /**
     * Debounced dispatch by view id; the scan icon opens the camera flow, and the two buttons
     * validate before their requests.
     */
    DebouncedClickListener clickListener = new DebouncedClickListener() {
        // Needed because startCapture calls Activity.requestPermissions, which exists from API 23.
        @RequiresApi(api = Build.VERSION_CODES.M)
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


    @RequiresApi(api = Build.VERSION_CODES.M)
    private void startCapture(){
        try {
            // With no camera permission it requests the helper's list under code 120, and the
            // result handler re-enters this method on success.
            if (ContextCompat.checkSelfPermission(AddUndersignCardLimitActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissionHelper.permissions, 120);
            } else {
                // The launcher gets request code 1 and the fixed file name that onActivityResult
                // reads back.
                CameraLauncher.launch(AddUndersignCardLimitActivity.this, 1, photoFileName);
            }
        } catch (Exception e) {
            showToast("请设置访问相机的权限！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every RESULT_OK is treated as a card photo, whatever the request code.
        if (resultCode == RESULT_OK) {
            // The photo is read from AppConstants.PIC_DIR plus photoFileName, Base64-encoded, and
            // cleared of newline characters before upload.
            String cardPic = Base64Image.encode(Base64Image.readImage(AppConstants.PIC_DIR + photoFileName)).replace("\n","");
            recognizeBankCard(cardPic);
        }
    }

    /**
     * A field initializer, so it is already set when onCreate runs.
     */
    private String photoFileName = "bankcard_pic.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_undersign_credit_card);
        // Must be read before any back press can reach onBackPressed.
        needCancelConfirm = this.getIntent().getBooleanExtra("ic_back",false);
        // Created before initView so clicks and permission results can use it.
        permissionHelper = new PermissionsChecker(this);
        initView();
        loadAccountName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDownTimer is assigned in initView during onCreate and is released here.
        countDownTimer.unbindButton();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 2 re-runs startCapture, 1 requests the permissions again, and other results only fall
        // through to super.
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
        // Uploads the encoded photo with the stored mobile; any card number it yields goes through
        // the credit-card check.
        Map<String, String> params = new HashMap<>();
        params.put("photo", idCardPic);
        params.put("mobile", userMobile);
        enqueueRequest(NetWorks.bankCardOCR(params, new CommDataObserver<BankCardInfo>(true,AddUndersignCardLimitActivity.this) {
            @Override
            public void onSuccess(BankCardInfo data) {
                if(data!=null){
                    showToast("识别成功");
                    cardNoEdit.setText(data.getCardNo());
                    // The card number from OCR is validated at once, because filling the field
                    // does not trigger the focus-loss check.
                    checkCardType(data.getCardNo());
                }else {
                    // An empty OCR result clears the field so a previous number does not stay.
                    cardNoEdit.setText("");
                }
            }

            @Override
            public void onErrorOprate(CommonData data) {
                // Errors also clear the card field before the server message is shown.
                cardNoEdit.setText("");
                this.showMessage(data);
            }
        }));

    }

    /**
     * Asks the server for the card's type and keeps the number only if that type is accepted.
     */
    private void checkCardType(String cardNo) {
        Map<String, String> params = new HashMap<>();
        params.put("cardNo", cardNo.replaceAll(" ", ""));
        // Runs after OCR and after the card field loses focus, so a rejected number can be cleared
        // by either path.
        enqueueRequest(NetWorks.GetBankCardInf(params,new CommDataObserver<BankCardInf>(true,AddUndersignCardLimitActivity.this) {
            @Override
            public void onSuccess(BankCardInf data) {
                // Only card types "2" and "3" are accepted as credit cards
                if (data.getBankCardType().equals("2") || data.getBankCardType().equals("3")){

                }else {
                    // Shows a one-button dialog with the primary colour and an empty callback,
                    // then empties the card field so an unaccepted card cannot be submitted.
                    DialogUtils.showFullDialog(AddUndersignCardLimitActivity.this, "提示", "请输入信用卡", "确定", ContextCompat.getColor(NorroVanApplication.getInstance(), R.color.colorPrimary), null, ()->{});
                    cardNoEdit.setText("");
                }
            }

            @Override
            public void onErrorOprate(CommonData data) {
                // A failed lookup also clears the card field, so the user must enter the number
                // again.
                cardNoEdit.setText("");
                this.showMessage(data);
            }
        }));
    }

    @Override
    public void onBackPressed() {
        // When confirmation is required, the left button finishes the screen and the right one
        // leaves it open; otherwise back behaves as usual.
        if(needCancelConfirm) {
            DialogUtils.showDialogWithIndexClick(this,"提示","取消后，可通过\"我的-卡包\"进行\n信用卡认证，提高交易限额","取消","继续认证", ContextCompat.getColor(this, R.color.colorPrimary), new ActionDialog.ActionListener() {
                @Override
                public void onLeftAction() {
                    finish();
                }
                @Override
                public void onRightAction() {

                }
            });
        }else{
            super.onBackPressed();
        }
    }
}
