/*
 * Binds each photo folder to a grid cell that shows its name, its count in brackets, and a cover
 * image loaded through Glide from the folder's first picture.
 */
package com.jf.kdbpro.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jf.kdbpro.R;
import com.jf.kdbpro.common.bean.ImageBucket;
import com.jf.kdbpro.common.bean.ImageItem;

import java.util.List;

/**
 * Photo folders for the picker grid: each shows its first picture, its name and its count.
 */
public class ImageBucketAdapter extends BeanListAdapter<ImageBucket> {

    public ImageBucketAdapter(Context context, List<ImageBucket> buckets) {
        super(context, buckets, R.layout.item_image_bucket);
    }

    @Override
    protected void bind(View row, ImageBucket bucket, int position) {
        ((TextView) row.findViewById(R.id.bucket_name)).setText(bucket.bucketName);
        ((TextView) row.findViewById(R.id.bucket_count)).setText("(" + bucket.count + ")");
        ImageView image = row.findViewById(R.id.bucket_image);
        // A folder with no pictures clears the image; otherwise a recycled row would keep the
        // cover of the folder it showed before.
        if (bucket.imageList != null && !bucket.imageList.isEmpty()) {
            ImageItem first = bucket.imageList.get(0);
            // Uses the full image path when the first picture has no thumbnail path.
            Glide.with(context).load(first.thumbnailPath != null ? first.thumbnailPath : first.imagePath).into(image);
        } else {
            image.setImageDrawable(null);
        }
    }
}
