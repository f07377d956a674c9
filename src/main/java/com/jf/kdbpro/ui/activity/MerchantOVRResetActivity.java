/*
 * Lets a merchant retake up to four review photos, enter an install address and resubmit both. A
 * click on a photo view tags that view with a code from "2" to "5", remembers it and its target
 * file name, then calls startCapture. startCapture checks the camera permission and launches the
 * camera with request code 4. onActivityResult encodes the returned picture as Base64 and stores
 * it in imageMap under the tag code. Commit sends the stored images in code order together with
 * the address, and on success reloads merchant info before finishing. The picture directory is
 * cleared in onCreate and in onDestroy.
 */
package com.jf.kdbpro.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jf.kdbpro.R;
import com.jf.kdbpro.core.callback.ResultCallback;
import com.jf.kdbpro.common.base.AppConstants;
import com.jf.kdbpro.common.base.AppManager;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.bean.CommonData;
import com.jf.kdbpro.common.bean.MerchantAddInfo;
import com.jf.kdbpro.common.bean.MerchantImage;
import com.jf.kdbpro.common.bean.MerchantNewAddInfo;
import com.jf.kdbpro.threelib.jpush.JPushHelper;
import com.jf.kdbpro.threelib.retrofit.CommDataObserver;
import com.jf.kdbpro.threelib.retrofit.NetWorks;
import com.jf.kdbpro.ui.view.DebouncedClickListener;
import com.jf.kdbpro.ui.view.TopView;
import com.jf.kdbpro.util.Base64Image;
import com.jf.kdbpro.util.CameraLauncher;
import com.jf.kdbpro.util.FileUtils;
import com.jf.kdbpro.util.MerchantManager;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.core.util.permission.PermissionsChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe 商户信息审核
 */
public class MerchantOVRResetActivity extends BaseActivity {
    private PermissionsChecker permissionHelper;
    private ImageView cardCheckView;
    private ImageView bankCheckView;
    private ImageView personPhotoView;
    private ImageView cardFrontView;
    private TextView terminalAddrView;
    // 商户信息的图片信息对象集合
    private Map<String, MerchantImage> imageMap = new HashMap<String, MerchantImage>();
    /**
     * Set by the click handler before startCapture runs, which copies it into imagePath.
     */
    private String pendingFileName; // 当前准备拍摄的图片文件名
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.commit:
                    // Commit needs at least one retaken photo and a non-empty address. The photo
                    // check runs first, so if both are missing only the photo toast appears.
                    if (imageMap.size() == 0) {
                        showToast("请修改问题图片！");
                        return;
                    } else {
                        if (StringUtils.isEmpty(terminalAddrView.getText().toString())) {
                            showToast("请输入装机地址");
                            return;
                        }
                        submitAuthInfo();
                    }
                    break;
                case R.id.add_account:
                    // The tag set here becomes the key read in onActivityResult and in imageMap,
                    // and its integer value becomes the MerchantImage code. Code 2 pairs with
                    // people_fc.jpg.
                    v.setTag("2");
                    currentImageView = (ImageView) v;
                    pendingFileName = "people_fc.jpg";
                    startCapture();
                    break;
                case R.id.lv_side:
                    v.setTag("3");
                    currentImageView = (ImageView) v;
                    pendingFileName = "card_fc.jpg";
                    startCapture();
                    break;
                case R.id.iv_open:
                    v.setTag("4");
                    currentImageView = (ImageView) v;
                    pendingFileName = "bank_check.jpg";
                    startCapture();
                    break;
                case R.id.iv_pay_book:
                    v.setTag("5");
                    currentImageView = (ImageView) v;
                    pendingFileName = "card_check.jpg";
                    startCapture();
                    break;
            }
        }
    };
    /**
     * Holds the photo view clicked last. Its tag decides which view and which map entry receive
     * the next camera result.
     */
    public ImageView currentImageView;
    public String imagePath;

    /**
     * The activity finishes only after the merchant info reload succeeds. On failure the callback
     * does nothing and the screen stays open.
     */
    private void reloadMerchantAndFinish() {
        MerchantManager.getInstance().loadMerchantInfo(this, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                AppManager.getInstance().finishActivity(MerchantOVRResetActivity.this);
            }

            @Override
            public void onFailure(boolean isNetError, String msg) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mer_ovr_reset);
        // Clears the picture directory before any capture, so an old file at the same name is not
        // read back as a new photo.
        FileUtils.deletePath(AppConstants.PIC_DIR);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileUtils.deletePath(AppConstants.PIC_DIR);
    }

    /**
     * 新增授权信息提交
     */
    private void submitAuthInfo() {
        MerchantAddInfo merchantAddInfo = new MerchantAddInfo();
        List<MerchantImage> list = new ArrayList<MerchantImage>();
        // Walks the codes 2 to 5 in order and skips codes that were never captured. Example: if
        // codes 4 and 2 were taken, in that order, the list is [2, 4].
        for (int i = 2; i < 6; i++) {
            MerchantImage localMerchantImage = imageMap.get(i + "");
            if (localMerchantImage != null)
                list.add(imageMap.get(i + ""));
        }
        merchantAddInfo.setImageList(list);
        merchantAddInfo.setTerminalAddr(terminalAddrView.getText().toString());
        enqueueRequest(NetWorks.updateAuthInfo(merchantAddInfo, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData commonData) {
                // On success, logs the server message, starts the asynchronous reload that
                // finishes this screen, clears the cached add-info data and shows a toast.
                JPushHelper.logTagged("appCommitMerchantInfo2", commonData.getMessage());
                reloadMerchantAndFinish();
                MerchantNewAddInfo.getAddInfo().clearAddinfoData();
                showToast("信息修改成功！");
            }
        }));
    }

    /**
     * 初始化
     */
    private void initView() {
        TopView topView = findViewById(R.id.top_view);
        topView.setOnBackClickListener(clickListener);
        View done = findViewById(R.id.commit);
        done.setOnClickListener(clickListener);
        TextView txt1 = findViewById(R.id.msg1);
        TextView txt2 = findViewById(R.id.msg2);
        TextView txt3 = findViewById(R.id.msg3);
        TextView txt4 = findViewById(R.id.msg4);
        terminalAddrView = (TextView) findViewById(R.id.add_addr);
        cardCheckView = (ImageView) findViewById(R.id.iv_pay_book);
        cardCheckView.setOnClickListener(clickListener);
        bankCheckView = (ImageView) findViewById(R.id.iv_open);
        bankCheckView.setOnClickListener(clickListener);
        personPhotoView = (ImageView) findViewById(R.id.add_account);
        personPhotoView.setOnClickListener(clickListener);
        cardFrontView = (ImageView) findViewById(R.id.lv_side);
        cardFrontView.setOnClickListener(clickListener);
        // Supplies the permission array requested in startCapture and interprets the permission
        // results in onRequestPermissionsResult.
        permissionHelper = new PermissionsChecker(this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void startCapture() {
        imagePath = pendingFileName;
        // With no pending file name, nothing is launched.
        if (StringUtils.isEmpty(imagePath)) return;

        try {
            // Without camera permission, requests the permissions with code 120 and returns.
            // onRequestPermissionsResult can call startCapture again, which reuses
            // pendingFileName.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // 缺少相机权限，先申请
                requestPermissions(permissionHelper.permissions, 120);
                return;
            } else {
                // Request code 4 is the one onActivityResult checks. The file name is passed so
                // that the picture can be read from PIC_DIR when the camera returns no intent.
                CameraLauncher.launch(this, 4, imagePath);
            }
        } catch (Exception e) {
            showToast("请设置访问相机的权限！");
        }
    }

    // 根据标记设置图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 4) {
            Bitmap mBitmap = null;
            // With a null intent, the file PIC_DIR + imagePath is loaded, scaled to
            // cardCheckView's size for every slot. An intent without "data" stores nothing.
            // Otherwise the bitmap in "data" is used.
            if (data == null) {
                mBitmap = Base64Image.loadScaled(AppConstants.PIC_DIR + this.imagePath, cardCheckView.getWidth(), cardCheckView.getHeight());
            } else if (!data.hasExtra("data")) {
                return;
            } else {
                mBitmap = (Bitmap) data.getParcelableExtra("data");
            }
            if (currentImageView == null || mBitmap == null) return;
            String currentBitmapCode = (String) currentImageView.getTag();
            if (currentBitmapCode.equals("2")) {
                personPhotoView.setImageBitmap(mBitmap);
            } else if (currentBitmapCode.equals("3")) {
                cardFrontView.setImageBitmap(mBitmap);
            } else if (currentBitmapCode.equals("4")) {
                bankCheckView.setImageBitmap(mBitmap);
            } else if (currentBitmapCode.equals("5")) {
                cardCheckView.setImageBitmap(mBitmap);
            }

            // An existing entry gets its data replaced in place; otherwise a new MerchantImage is
            // created with the numeric code. Example: taking code "3" twice leaves one entry
            // holding the later image.
            if (this.imageMap.get(currentBitmapCode) != null) {
                this.imageMap.get(currentBitmapCode).setImageData(Base64Image.encode(mBitmap));
            } else {
                MerchantImage merchantImage = new MerchantImage(Integer.valueOf(currentBitmapCode), Base64Image.encode(mBitmap));
                this.imageMap.put(currentBitmapCode, merchantImage);
            }


        }
    }

    @Override
    public void onBackPressed() {
        AppManager.getInstance().finishActivity(this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result of 2 retries the capture with the same pending file. A result of 1 asks for the
        // permissions again with code 120. Any other value leaves the screen as it is.
        int retrnCode = permissionHelper.handleRequestResult(this, requestCode, permissions, grantResults);
        if (retrnCode == 2) {

            startCapture();
        } else if (retrnCode == 1) {
            requestPermissions(permissionHelper.permissions, 120);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
