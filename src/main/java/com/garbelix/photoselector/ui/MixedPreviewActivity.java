package com.garbelix.photoselector.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garbelix.photoselector.model.PhotoModel;
import com.garbelix.photoselector.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * pages through the "photos" extra (a list of PhotoModel); a video's page opens the video preview
 */
public class MixedPreviewActivity extends Activity {

    public static final String PHOTOS = "photos";

    private List<PhotoModel> photos = new ArrayList<>();
    private TextView tvPercent;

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
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager);
        tvPercent = new TextView(this);
        tvPercent.setTextColor(Color.WHITE);
        root.addView(tvPercent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final PhotoModel photo = photos.get(position);
                PhotoPreview preview = new PhotoPreview(MixedPreviewActivity.this);
                preview.loadImage(photo.getFinalUri());
                if ("video".equals(photo.getType())) {
                    preview.setOnClickListener(v -> {
                        Bundle bundle = new Bundle();
                        bundle.putString("PlayUri", photo.getFinalUriStr());
                        CommonUtils.launchActivity(MixedPreviewActivity.this, VideoPreviewActivity.class, bundle);
                    });
                }
                container.addView(preview);
                return preview;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePercent(position);
            }
        });
        updatePercent(0);
    }

    private void updatePercent(int position) {
        tvPercent.setText(photos.isEmpty() ? "" : (position + 1) + "/" + photos.size());
    }
}
