/*
 * Takes a photo for one transaction and submits it as that transaction's withdrawal proof. The
 * image tap checks camera permission and launches the camera into a fixed temp file. When the
 * camera returns, the file is decoded, shown and kept as Base64 text. Confirm then runs three
 * chained requests: fetch a type-"31" upload token, upload the Base64 image, and submit the
 * transaction's rrn, date and amount with the server's new file name. A success code with a file
 * name returns RESULT_OK, which makes the list screen reload.
 */
package com.jf.kdbpro.ui.activity.order;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.AppConstants;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.base.NorroVanApplication;
import com.jf.kdbpro.common.bean.CommonData;
import com.jf.kdbpro.common.bean.PhotoFileUpload;
import com.jf.kdbpro.common.bean.Token;
import com.jf.kdbpro.common.bean.TransactionQuery;
import com.jf.kdbpro.common.bean.UserBaseInfo;
import com.jf.kdbpro.util.Base64Image;
import com.jf.kdbpro.util.CameraLauncher;
import com.jf.kdbpro.util.Config;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.util.TripleDesUtils;
import com.jf.kdbpro.core.util.permission.PermissionsChecker;
import com.jf.kdbpro.threelib.jpush.JPushHelper;
import com.jf.kdbpro.threelib.retrofit.CommDataObserver;
import com.jf.kdbpro.threelib.retrofit.NetWorks;
import com.jf.kdbpro.ui.view.DebouncedClickListener;
import com.jf.kdbpro.ui.view.TopView;

import java.util.HashMap;
import java.util.Map;

public class PhotoShopActivity extends BaseActivity implements View.OnClickListener {

    TopView topView;
    TextView amountView;
    ImageView photoView;
    Button confirmButton;

    /**
     * The row picked on the list screen, from the "listObject" extra. onCreate reads its amount
     * straight away, so the extra must be present.
     */
    private TransactionQuery transaction;
    /**
     * Set only after a camera result decodes; the upload sends whatever value it holds.
     */
    private String base64Image;
    private PermissionsChecker permissionHelper;
    /**
     * One fixed name under AppConstants.PIC_DIR, so each new photo overwrites the previous one.
     */
    private String tempFileName = "clip_temp.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photeshop);
        permissionHelper = new PermissionsChecker(this);
        transaction = (TransactionQuery) getIntent().getSerializableExtra("listObject");


        topView = findViewById(R.id.top_view);
        amountView = findViewById(R.id.tv_amount);
        photoView = findViewById(R.id.imageView);
        confirmButton = findViewById(R.id.upload);

        photoView.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        topView.setOnBackClickListener(this);


        amountView.setText(transaction.getTransAmount());
    }

    /**
     * A debounced listener, so fast repeat taps do not start a second camera launch or a second
     * upload chain.
     */
    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.imageView:
                    openCamera();
                    break;
                case R.id.upload:
                    fetchUploadToken();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. The request code is not checked, so any OK result reloads the
        // photo from the temp file.
        if (resultCode != -1)
            return;

        // Confirm is enabled even if decoding then fails; in that case base64Image keeps its
        // earlier value.
        confirmButton.setEnabled(true);
        Bitmap bmp = Base64Image.loadBitmap(AppConstants.PIC_DIR + tempFileName);
        if (bmp != null) {
            base64Image = Base64Image.encode(bmp);
            photoView.setImageBitmap(bmp);
        } else {
            showToast("请检查是否开启读写文件权限！");
        }
    }

    private void  fetchUploadToken(){
        showLoading();
        // Falls back to the session object stored under "sessionid" when the in-memory copy is
        // empty.
        if (Config.userBaseInfo == null)
            Config.userBaseInfo = (UserBaseInfo) NorroVanApplication.dataStore.getObject("sessionid");

        Map data = new HashMap();
        String sessionId = Config.userBaseInfo.getSessionId();
        data.put("sessionId", sessionId);
        data.put("tokenType", "31");
        // The signature hashes the sign key, the session id and the token type joined in that
        // order. For session "abc" the input is key + "abc" + "31".
        data.put("sign", TripleDesUtils.md5(Config.getSignKey() + sessionId + "31"));


        enqueueRequest(NetWorks.GetToken(data, new CommDataObserver<Token>(this, false, true) {
            @Override
            public void onSuccess(Token model) {
                uploadPhoto(model.getToken());
            }

            // On error only the loading indicator is cleared here. On success the indicator stays
            // up, because uploadPhoto continues the chain.
            @Override
            public void onErrorOprate(CommonData model) {
                super.onErrorOprate(model);
                hideLoading();
            }

        }));
    }

    /**
     * Second step: sends the Base64 image under the fixed name "small.jpg". The server's new file
     * name is passed on to submitCash.
     */
    private void uploadPhoto(String token) {
        showLoading();

        Map data = new HashMap();
        data.put("token", token);
        data.put("fileBase64", base64Image);
        data.put("fileOrigName", "small.jpg");
        data.put("fileType", "jpg");

        enqueueRequest(NetWorks.UploadFile(data, new CommDataObserver<PhotoFileUpload>(this) {
            @Override
            public void onSuccess(PhotoFileUpload model) {
                submitCash(model.getFileNewName());
            }

        }));
    }

    /**
     * 提交提现申请
     */
    private void submitCash(String fileName) {
        showLoading();

        Map data = new HashMap();
        data.put("rrn", transaction.getRrn());
        data.put("transDate", transaction.getTransDate());
        data.put("fileName", fileName);
        data.put("amount", transaction.getTransAmount() + "");

        enqueueRequest(NetWorks.Cash(data, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData model) {
                JPushHelper.logTagged("appAuthConsumePic", model.getMessage());
                String code = model.getCode();
                // Any code other than the success code just ends the loading state. With a success
                // code and an empty file name, only a toast is shown and the screen stays open.
                if (Config.successCode.equals(code)) {
                    if(StringUtils.isEmpty(fileName)) {
                        showToast("提现成功！");
                    }else {
                        showToast("上传成功！");
                        // RESULT_OK reaches the list screen's onActivityResult, which reloads the
                        // transactions.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            }

            // The loading state clears whether the request completes or fails.
            @Override
            public void onComplete() {
                hideLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                hideLoading();
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Result code 102 tells the caller the user backed out; the list still reloads on
                // any result.
                setResult(102);
                finish();
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void openCamera() {
        try {
            // Without camera permission the request goes out with code 120 and returns here
            // through onRequestPermissionsResult. The camera launches with request code 2.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissionHelper.permissions, 120);
                return;
            }
            CameraLauncher.launch(this, 2, tempFileName);
        } catch (Exception e) {
            showToast("请设置访问相机的权限！");
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int result = permissionHelper.handleRequestResult(this, requestCode, permissions, grantResults);
        // A result of 2 retries the camera and a result of 1 asks again; any other value does
        // nothing.
        if (result == 2) {
            openCamera();
        } else if (result == 1) {
            requestPermissions(permissionHelper.permissions, 120);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
