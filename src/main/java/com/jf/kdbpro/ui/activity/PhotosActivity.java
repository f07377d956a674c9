/*
 * Lets the user pick a device picture from its image buckets and copies it into the app picture
 * directory under a name the caller chooses. onCreate loads the buckets and the shared default
 * bitmap before initView, because the grid adapter is built from that list. Tapping a bucket opens
 * ImageGridActivity with the bucket's image list. When that screen returns OK with "path_value",
 * the file is copied to PIC_DIR plus the "save_path" extra, and the same intent is handed back to
 * the caller.
 */
package com.jf.kdbpro.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.AppConstants;
import com.jf.kdbpro.common.base.AppManager;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.bean.ImageBucket;
import com.jf.kdbpro.ui.adapter.ImageBucketAdapter;
import com.jf.kdbpro.ui.view.TopView;
import com.jf.kdbpro.util.FileUtils;
import com.jf.kdbpro.util.ImageBucketLoader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class PhotosActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it is reachable without an instance. It is decoded again each time this activity
     * loads its buckets.
     */
    public static Bitmap defaultBitmap; // 默认图片
    private List<ImageBucket> imageBuckets;
    private String savePath;
    /**
     * Request code for ImageGridActivity, matched again in onActivityResult.
     */
    private int imageRequestCode = 100;
    private String imageListExtraKey = "imagelist";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        loadImageBuckets();
        initView();
    }

    /**
     * 初始化
     */
    private void loadImageBuckets() {
        savePath = getIntent().getStringExtra("save_path");
        ImageBucketLoader helper = ImageBucketLoader.getInstance();
        helper.init(getApplicationContext());
        // Must run before initView, which passes this list to the adapter.
        imageBuckets = helper.loadBuckets(false);
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.default_imgae);
    }

    /**
     * 初始化
     */
    private void initView() {
        TopView topView = findViewById(R.id.top_view);
        topView.setOnBackClickListener(this);
        GridView photoPopGridView = (GridView) findViewById(R.id.select_photos_gridview);
        ImageBucketAdapter photoPopAdapter = new ImageBucketAdapter(this, imageBuckets);
        photoPopGridView.setAdapter(photoPopAdapter);
        photoPopGridView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(PhotosActivity.this, ImageGridActivity.class);
            // The image list travels as a Serializable extra, so its runtime type must implement
            // Serializable.
            intent.putExtra(imageListExtraKey, (Serializable) imageBuckets.get(position).imageList);
            startActivityForResult(intent, imageRequestCode);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == imageRequestCode) {
            try {
                // Creates the picture directory if it is missing, so the copy has a target folder.
                File file = new File(AppConstants.PIC_DIR);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // If the copy throws IOException, the catch does nothing: no result is set and
                // this screen stays open.
                FileUtils.copyFile(data.getStringExtra("path_value"), AppConstants.PIC_DIR + savePath);
                setResult(RESULT_OK, data);
                AppManager.getInstance().finishActivity(this);
            } catch (IOException localIOException) {

            }
        }
    }

    @Override
    public void onBackPressed() {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

        }
    }
}
