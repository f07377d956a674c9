/*
 * Queries MediaStore for the external images, groups the rows by album name and caches the list in
 * the shared singleton. init must run before the first loadBuckets, since the query uses the
 * stored context. loadBuckets is synchronized, so concurrent callers do not query twice at once.
 */
package com.jf.kdbpro.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.jf.kdbpro.common.bean.ImageBucket;
import com.jf.kdbpro.common.bean.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The device's pictures grouped by album (MediaStore bucket), newest first; read once unless refreshed. */
public final class ImageBucketLoader {
    private static final ImageBucketLoader INSTANCE = new ImageBucketLoader();
    private Context context;
    private List<ImageBucket> buckets;

    public static ImageBucketLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is stored so the singleton does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public synchronized List<ImageBucket> loadBuckets(boolean refresh) {
        if (buckets != null && !refresh) {
            return buckets;
        }
        // A LinkedHashMap keeps albums in first-seen order; because rows arrive newest first, the
        // album holding the newest picture comes first.
        Map<String, ImageBucket> byName = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor ends the loop at once, giving an empty list rather than an exception.
            while (cursor != null && cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.imagePath = cursor.getString(1);
                // Albums are keyed by display name only, so two folders with the same name merge
                // into one bucket; a null name forms its own bucket.
                String name = cursor.getString(2);
                ImageBucket bucket = byName.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<>();
                    byName.put(name, bucket);
                }
                bucket.imageList.add(item);
                bucket.count = bucket.imageList.size();
            }
        }
        // Each load builds a new list, so a list returned earlier is not changed by a refresh.
        buckets = new ArrayList<>(byName.values());
        return buckets;
    }
}
