package com.garbelix.photoselector.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garbelix.photoselector.util.ImageLoaderHelper;
import com.garbelix.polites.GestureImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * shows one picture (or a video's frame) fitted to the view, with a spinner while it loads
 */
public class PhotoPreview extends FrameLayout {

    private final GestureImageView imageView;
    private final ProgressBar pbLoading;

    public PhotoPreview(Context context) {
        this(context, null);
    }

    public PhotoPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new GestureImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pbLoading = new ProgressBar(context);
        addView(pbLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ImageLoaderHelper.initImageLoader(context);
    }

    public void loadImage(Uri uri) {
        pbLoading.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(uri.toString(), imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                pbLoading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                pbLoading.setVisibility(View.GONE);
            }
        });
    }
}
