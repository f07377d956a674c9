/*
 * Shows a chooser with album, camera and back buttons for getting a photo, handing the "imag_path"
 * path to both the album screen and the camera launcher. Any result with RESULT_OK is passed
 * unchanged to the caller and closes this screen, while other results leave it open. Before
 * launching the camera it checks the CAMERA permission and, if needed, requests
 * PermissionsChecker's permission list with code 120, resuming in onRequestPermissionsResult.
 */
package com.jf.kdbpro.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jf.kdbpro.R;
import com.jf.kdbpro.core.util.permission.PermissionsChecker;
import com.jf.kdbpro.util.CameraLauncher;
import com.jf.kdbpro.common.base.AppManager;
import com.jf.kdbpro.common.base.BaseActivity;

public class ChangePhotoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance and overwritten by each onCreate.
     */
    private static String savePath;//用于拍照缓存
    private PermissionsChecker permissionHelper;

    private void openAlbum() {//跳到相册
        Intent intent = new Intent(this, PhotosActivity.class);
        intent.putExtra("save_path", savePath);//设置目录路径
        startActivityForResult(intent, 1);
    }

    /**
     * 拍照的方法
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void startCapture() {
        // 跳转到系统照相机
        try {
            if (ContextCompat.checkSelfPermission(ChangePhotoActivity.this,
                    android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Returns after requesting; the capture continues from onRequestPermissionsResult.
                requestPermissions(permissionHelper.permissions, 120);

                return;
            } else {
                CameraLauncher.launch(ChangePhotoActivity.this, 2, savePath);
            }

        } catch (Exception e) {
            // An exception from the permission check or the launch shows a toast asking the user
            // to allow camera access.
            Toast.makeText(ChangePhotoActivity.this, "请设置访问相机的权限！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results leave this chooser open so the user can pick again.
        if (resultCode != RESULT_OK) {
            return;
        }
        // requestCode is not checked, so album and camera results are handled alike.
        setResult(RESULT_OK, data);
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Closes without calling setResult, so the caller receives RESULT_CANCELED.
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_albums:
                openAlbum();
                break;
            case R.id.btn_photograph:
                startCapture();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.layout_photo_choice);
        findViewById(R.id.btn_photograph).setOnClickListener(this);
        findViewById(R.id.btn_albums).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        savePath = getIntent().getStringExtra("imag_path");
        permissionHelper = new PermissionsChecker(this);
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        int noPermissionCode = permissionHelper
                .handleRequestResult(this, requestCode, permissions, grantResults);
        // A return of 2 retries the capture and 1 asks for the permissions again; any other value
        // does nothing.
        if (noPermissionCode == 2) {
            startCapture();
        } else if (noPermissionCode == 1) {
            requestPermissions(permissionHelper.permissions, 120);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
