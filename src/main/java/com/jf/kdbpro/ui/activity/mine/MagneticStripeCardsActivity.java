package com.jf.kdbpro.ui.activity.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.AppConstants;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.base.NorroVanApplication;
import com.jf.kdbpro.common.bean.BankCardInfo;
import com.jf.kdbpro.common.bean.CommonData;
import com.jf.kdbpro.util.Base64Image;
import com.jf.kdbpro.util.CameraLauncher;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.util.TripleDesUtils;
import com.jf.kdbpro.core.util.permission.PermissionsChecker;
import com.jf.kdbpro.threelib.jpush.JPushHelper;
import com.jf.kdbpro.threelib.retrofit.CommDataObserver;
import com.jf.kdbpro.threelib.retrofit.NetWorks;
import com.jf.kdbpro.ui.activity.order.ConsumerAuthenticationSuccessActivity;
import com.jf.kdbpro.ui.view.DebouncedClickListener;
import com.jf.kdbpro.ui.view.TopView;
import com.jf.kdbpro.ui.view.VerifyCodeTimer;

import java.util.HashMap;
import java.util.Map;

/**
 * 磁条卡授权
 */
public class MagneticStripeCardsActivity extends BaseActivity {
    /**
     * Magnetic stripe card authorization: card, name, ID and phone are checked, an SMS code is
     * sent, then the data is submitted; the card number can also be filled in from a photo.
     */
    EditText cardNoEdit;
    EditText nameEdit;
    EditText idNoEdit;
    EditText mobileEdit;
    EditText verifyCodeEdit;
    Button getCodeButton;

    private VerifyCodeTimer countDown;
    private String mobile;
    private PermissionsChecker permissionHelper;

    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.scan_button:
                    startCapture();
                    break;
                case R.id.get_code_button:
                    if (validateInput()) {
                        requestVerifyCode();
                    }
                    break;
                // The submit button uses androidx.appcompat.R.id.add as its id, so the switch must
                // match that same constant.
                case androidx.appcompat.R.id.add:
                    if (validateInput()) {
                        // Submission needs a verification code of exactly 6 characters after
                        // trimming.
                        if (verifyCodeEdit.getText().toString().trim().length() != 6) {
                            showToast("请输入验证码！");
                        } else {
                            submitAuth();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Returns false and shows a toast at the first failed check: empty card number, empty name, ID
     * not 18 characters, or mobile not 11 characters.
     */
    private boolean validateInput() {

        if (StringUtils.isEmpty(cardNoEdit.getText().toString().trim())) {
            showToast("卡号不能为空！");
            return false;
        }
        if (StringUtils.isEmpty(nameEdit.getText().toString().trim())) {
            showToast("姓名不能为空！");
            return false;
        }
        if (idNoEdit.getText().toString().trim().length() != 18) {
            showToast("身份证号码必须是18位！");
            return false;
        }
        if (mobileEdit.getText().toString().trim().length() != 11) {
            showToast("请输入11位手机号码！");
            return false;
        }

        return true;

    }

    private void submitAuth() {
        Map<String, String> map = new HashMap<>();
        map.put("bankCardType", "02");
        // Spaces are stripped from the card number, e.g. "6222 0000 1111" is sent as
        // "622200001111"; the other fields are sent as typed, without trimming.
        map.put("bankCardNo", cardNoEdit.getText().toString().replaceAll(" ", ""));
        map.put("bankCardName", nameEdit.getText().toString());
        map.put("idType", "0");
        map.put("idNum", idNoEdit.getText().toString());
        map.put("idTel", mobileEdit.getText().toString());
        map.put("mobileMessage", verifyCodeEdit.getText().toString());
        enqueueRequest(NetWorks.MagneticCardAuthorityControllerAuthorityConfirm(map, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData data) {
                JPushHelper.logTagged("appAuthMagneticStripe", data.getMessage());
                showToast(data.getMessage());
                navigateTo(ConsumerAuthenticationSuccessActivity.class);
                finish();
            }
        }));
    }


    private void initView() {
        TopView topBar = (TopView) findViewById(R.id.top_bar);
        cardNoEdit = (EditText) findViewById(R.id.card_no_text);
        nameEdit = (EditText) findViewById(R.id.user_name_text);
        idNoEdit = (EditText) findViewById(R.id.person_id_text);
        mobileEdit = (EditText) findViewById(R.id.mobile_number);
        verifyCodeEdit = (EditText) findViewById(R.id.verify_code_text);
        getCodeButton = (Button) findViewById(R.id.get_code_button);
        // The stored account value is decrypted here and later sent as "mobile" with the OCR
        // request; the empty-string default is passed straight to decryption.
        mobile = TripleDesUtils.decryptWithDefaultKey(NorroVanApplication.dataStore.getString("user_names", ""));
        permissionHelper = new PermissionsChecker(this);

        // 60-second countdown on the code button, shown as for example "59S", after which the
        // button text returns to the prompt.
        countDown = new VerifyCodeTimer(60, "%sS", "获取验证码");
        countDown.bindButton(getCodeButton);

        findViewById(androidx.appcompat.R.id.add).setOnClickListener(clickListener);
        findViewById(R.id.scan_button).setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);
    }

    private void requestVerifyCode() {
        Map<String, String> map = new HashMap<>();
        map.put("bankCardType", "02");
        map.put("bankCardNo", cardNoEdit.getText().toString().replaceAll(" ", ""));
        map.put("bankCardName", nameEdit.getText().toString());
        map.put("idType", "0");
        map.put("idNum", idNoEdit.getText().toString());
        map.put("idTel", mobileEdit.getText().toString());
        enqueueRequest(NetWorks.MagneticCardAuthorityController(map, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData data) {
                showToast("验证码已发送，请注意查收！");
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button ready to use right away.
                countDown.restart();
            }
        }));
    }

    /**
     * The same file name is used to write the photo and to read it back in onActivityResult, so
     * both places must stay in step.
     */
    private String picFileName = "bankcard_pic.jpg";

    @SuppressLint("NewApi")
    private void startCapture() {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {// 无相机权限
                // Request code 120 must match the value checked in onRequestPermissionsResult
                // through permissionHelper.
                requestPermissions(permissionHelper.permissions, 120);
                return;
            }
            CameraLauncher.launchCamera(this, 1, picFileName);
        } catch (Exception e) {
            Toast.makeText(this, "请设置访问相机的权限！", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every RESULT_OK is treated as the camera result, whatever the request code.
        if (resultCode == RESULT_OK) {
            String encoded = Base64Image.encode(Base64Image.readImage(AppConstants.PIC_DIR + picFileName));
            // Newlines are removed from the Base64 text so the image is sent as a single line.
            recognizeBankCard(encoded.replace("\n", ""));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magnetic_stripe_cards);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the button so the timer no longer updates the view once the activity is
        // destroyed.
        countDown.unbindButton();
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int rtnValue = permissionHelper.handleRequestResult(this, requestCode, permissions, grantResults);
        // Result 2 leads to a retry of the capture, and result 1 asks for the permissions again;
        // any other value does nothing.
        if (rtnValue == 2) {
            startCapture();
        } else if (rtnValue == 1) {
            requestPermissions(permissionHelper.permissions, 120);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void recognizeBankCard(String bytes) {
        try {


            final Map<String, String> map = new HashMap<>();
            map.put("photo", bytes);
            map.put("mobile", mobile);

            enqueueRequest(NetWorks.bankCardOCR(map, new CommDataObserver<BankCardInfo>(this) {
                @Override
                public void onSuccess(BankCardInfo data) {
                    showToast("识别成功");

                    // Only the card number field is filled in; a null result still shows the
                    // success toast.
                    if (data != null) {
                        cardNoEdit.setText(data.getCardNo());
                    }
                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
