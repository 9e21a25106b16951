package com.garbelix.photoselector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.brateno.R;
import com.garbelix.i18n.I18NHelper;
import com.garbelix.photoselector.model.PhotoModel;
import com.garbelix.photoselector.util.ExPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivitiesTest {

    @Test
    public void photoPreviewShowsThePicture() throws Exception {
        I18NHelper.init(RuntimeEnvironment.getApplication(), "");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("PlayUri", Uri.fromFile(file).toString());
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        ImageView image = (ImageView) ((ViewGroup) activity.findViewById(R.id.view_photo_preview)).getChildAt(0);
        for (int i = 0; i < 300 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void videoPreviewPlaysTheUri() {
        I18NHelper.init(RuntimeEnvironment.getApplication(), "");
        Intent intent = new Intent().putExtra("PlayUri", "content://media/external/video/media/40");
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        ExPlayerView player = activity.findViewById(R.id.exo_play_view);
        assertEquals("content://media/external/video/media/40", shadowOf((VideoView) player).getVideoURIString());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf((VideoView) player).getCurrentVideoState());
    }

    @Test
    public void mixedPreviewPagesThroughTheChosenItems() {
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (long id : new long[]{1, 2, 3}) {
            PhotoModel model = new PhotoModel();
            model.id = id;
            model.type = "image";
            photos.add(model);
        }
        Intent intent = new Intent().putExtra(MixedPreviewActivity.PHOTOS, photos);
        MixedPreviewActivity activity = Robolectric.buildActivity(MixedPreviewActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TextView percent = (TextView) root.getChildAt(1);
        assertEquals("1/3", percent.getText().toString());
        swipeLeft(root.getChildAt(0));
        swipeLeft(root.getChildAt(0));
        swipeLeft(root.getChildAt(0));
        assertEquals("3/3", percent.getText().toString());
    }

    private static void swipeLeft(android.view.View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 100, 0));
    }
}
