/*
 * Loads MediaStore thumbnails for photos and videos into ImageViews. loadThumbnailAsync first asks
 * BitmapManager for a bitmap. On a miss it shows a loading drawable and, based on the photo type,
 * calls the video or image loader. Those loaders run the blocking load through
 * ExcutorUtils.executeCache, post the result back with View.post (which runs it on the UI thread),
 * and pass the bitmap they show to BitmapManager.cache. loadVideoThumbnail and loadImageThumbnail
 * use ContentResolver.loadThumbnail on Android Q and later, and the legacy MediaStore thumbnail
 * API before Q.
 */
package com.garbelix.photoselector.util;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import com.garbelix.operations.utils.ExcutorUtils;
import com.garbelix.photoselector.model.PhotoModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brateno.R;

import java.io.IOException;

public class ThumbnailUtils {

    private static final String TAG = "ThumbnailUtils";

    public static void loadThumbnailAsync(final Context context, final Size size, final PhotoModel photo, final ImageView imageview) {
        // A non-null bitmap that is recycled is neither shown nor reloaded, so the view keeps
        // whatever it showed before.
        Bitmap bitmap = BitmapManager.load(photo);
        if (bitmap == null) {
            imageview.setImageResource(R.drawable.ops_a_ic_tsh_loading);
            // Only the exact type string "video" takes the video path; any other type, including
            // null, is loaded as an image.
            if ("video".equals(photo.getType())) {
                loadVideoThumbnailAsync(context, size, photo, imageview);
            } else {
                loadImageThumbnailAsync(context, size, photo, imageview);
            }
        } else if (!bitmap.isRecycled()) {
            imageview.setImageBitmap(bitmap);
        }
    }

    public static void loadVideoThumbnailAsync(final Context context, final Size size, final PhotoModel photo, final ImageView imageview) {
        // The callback runs on the executor's thread, so the view update is posted to the UI
        // thread. A null or recycled result, or any exception while setting it, shows the
        // load-failed drawable instead.
        loadVideoThumbnailAsync(context, size, photo.getId(), new OnLoadResult() {
            @Override
            public void onFinished(final Bitmap bitmap) {
                if (imageview != null) {
                    imageview.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if ((bitmap == null) || bitmap.isRecycled()) {
                                    imageview.setImageResource(R.drawable.ops_a_ic_tsh_loadfailed);
                                } else {
                                    imageview.setImageBitmap(bitmap);
                                    // Only a bitmap that was actually set on the view is cached.
                                    BitmapManager.cache(photo, bitmap);
                                }
                            } catch (Exception e) {
                                imageview.setImageResource(R.drawable.ops_a_ic_tsh_loadfailed);
                            }
                        }
                    });
                }
            }
        });
    }

    public static void loadImageThumbnailAsync(final Context context, final Size size, final PhotoModel photo, final ImageView imageview) {
        ExcutorUtils.executeCache(new Runnable() {
            @Override
            public void run() {
                // A photo whose EXIF rotation is not zero skips the MediaStore thumbnail and is
                // decoded through Universal Image Loader from its final URI instead.
                if (PhotoSelectorHelper.getExifDegree(context, photo.getFinalUri()) != 0) {
                    if (imageview != null) {
                        imageview.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The completion callback sets and caches the copy made by
                                    // Bitmap.createBitmap; a null or recycled result leaves the
                                    // loading drawable in place.
                                    ImageLoader.getInstance().loadImage(photo.getFinalUriStr(), new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                                            if (loadedImage != null && !loadedImage.isRecycled()) {
                                                Bitmap bit = Bitmap.createBitmap(loadedImage);
                                                imageview.setImageBitmap(bit);
                                                BitmapManager.cache(photo, bit);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } else {
                    // This load blocks the executor thread; the result is final so the posted
                    // Runnable can read it.
                    final Bitmap bitmap = loadImageThumbnail(context, size, photo.getId());
                    if (imageview != null) {
                        imageview.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Unlike the video path, a null or recycled thumbnail here
                                    // leaves the loading drawable showing rather than the
                                    // load-failed one.
                                    if ((bitmap != null) && !bitmap.isRecycled()) {
                                        imageview.setImageBitmap(bitmap);
                                        BitmapManager.cache(photo, bitmap);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * onFinished is called on the executor's thread with a bitmap or null, so callers must post
     * any view work themselves.
     */
    public static void loadVideoThumbnailAsync(final Context context, final Size size, final long resId, final OnLoadResult loadResult) {
        ExcutorUtils.executeCache(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = loadVideoThumbnail(context, size, resId);
                loadResult.onFinished(bitmap);
            }
        });
    }

    public static void loadImageThumbnailAsync(final Context context, final Size size, final long resId, final OnLoadResult loadResult) {
        ExcutorUtils.executeCache(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = loadImageThumbnail(context, size, resId);
                loadResult.onFinished(bitmap);
            }
        });
    }

    public static Bitmap loadVideoThumbnail(Context context, final Size size, long resId) {
        // On Q and later the requested size is passed to loadThumbnail; an IOException is logged
        // and yields null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, resId);
                return context.getContentResolver().loadThumbnail(uri, size, null);
            } catch (IOException e) {
                Log.e(TAG, "", e);
                return null;
            }
        } else {
            // Before Q the size argument is ignored, and the fixed MINI_KIND thumbnail for the
            // video's row id is returned.
            return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), resId, MediaStore.Images.Thumbnails.MINI_KIND, null);
        }
    }

    public static Bitmap loadImageThumbnail(Context context, final Size size, long resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resId);
                return context.getContentResolver().loadThumbnail(uri, size, null);
            } catch (IOException e) {
                Log.e(TAG, "", e);
                return null;
            }
        } else {
            return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), resId, MediaStore.Images.Thumbnails.MINI_KIND, null);
        }
    }

    public interface OnLoadResult {
        void onFinished(Bitmap bitmap);
    }
}
