package com.garbelix.photoselector.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garbelix.photoselector.model.PhotoModel;
import com.garbelix.photoselector.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * pages through the "photos" extra (a list of PhotoModel) by swiping; tapping a video opens the video preview
 */
public class MixedPreviewActivity extends Activity {

    public static final String PHOTOS = "photos";

    private List<PhotoModel> photos = new ArrayList<>();
    private PhotoPreview preview;
    private TextView tvPercent;
    private int current;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getSerializable(PHOTOS) != null) {
            photos = (List<PhotoModel>) extras.getSerializable(PHOTOS);
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        preview = new PhotoPreview(this);
        root.addView(preview);
        tvPercent = new TextView(this);
        tvPercent.setTextColor(Color.WHITE);
        root.addView(tvPercent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                show(current + (velocityX < 0 ? 1 : -1));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                PhotoModel photo = photos.isEmpty() ? null : photos.get(current);
                if (photo != null && "video".equals(photo.getType())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PlayUri", photo.getFinalUriStr());
                    CommonUtils.launchActivity(MixedPreviewActivity.this, VideoPreviewActivity.class, bundle);
                }
                return true;
            }
        });
        preview.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
        show(0);
    }

    private void show(int index) {
        if (photos.isEmpty() || index < 0 || index >= photos.size()) {
            return;
        }
        current = index;
        preview.loadImage(photos.get(index).getFinalUri());
        tvPercent.setText((index + 1) + "/" + photos.size());
    }
}
