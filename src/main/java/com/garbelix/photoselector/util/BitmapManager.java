package com.garbelix.photoselector.util;

import android.graphics.Bitmap;

import com.garbelix.photoselector.model.PhotoModel;

import java.util.HashMap;
import java.util.Map;

/**
 * keeps the thumbnails the selector grid has loaded
 */
public class BitmapManager {

    private static final Map<String, Bitmap> CACHE = new HashMap<>();

    private static String key(PhotoModel photo) {
        return photo.getType() + ":" + photo.getId() + ":" + photo.getAbsoluteFileSystemPath();
    }

    public static synchronized Bitmap load(PhotoModel photo) {
        return CACHE.get(key(photo));
    }

    public static synchronized void cache(PhotoModel photo, Bitmap bitmap) {
        CACHE.put(key(photo), bitmap);
    }

    /**
     * drops the cache; the bitmaps shown still stay usable
     */
    public static synchronized void preRelease() {
        CACHE.clear();
    }

    /**
     * frees the cached bitmaps (the grid is gone)
     */
    public static synchronized void release() {
        for (Bitmap bitmap : CACHE.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        CACHE.clear();
    }
}
