package com.jf.kdbpro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.bean.ImageItem;
import com.jf.kdbpro.util.DensityUtils;

import java.util.List;

/** The pictures of one album ("imagelist"); a tap returns the picture's path as "path_value". */
public class ImageGridActivity extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        List<ImageItem> images = (List<ImageItem>) getIntent().getSerializableExtra("imagelist");
        int size = DensityUtils.dp2px(this, 100);
        GridView grid = findViewById(R.id.gridview);
        grid.setAdapter(new ArrayAdapter<ImageItem>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageItem item = getItem(position);
                Glide.with(view).load(item.thumbnailPath != null ? item.thumbnailPath : item.imagePath).into(view);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("path_value", images.get(position).imagePath));
            finish();
        });
    }
}
