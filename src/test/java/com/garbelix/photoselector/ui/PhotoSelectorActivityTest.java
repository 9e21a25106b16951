package com.garbelix.photoselector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.brateno.R;
import com.garbelix.i18n.I18NHelper;
import com.garbelix.photoselector.model.AlbumModel;
import com.garbelix.photoselector.model.PhotoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorActivityTest {

    /** the device's MediaStore: two pictures in "Camera", one too large in "Screens", one video */
    public static class FakeMediaStore extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            boolean video = uri.getPath().contains("video");
            Object[][] rows = video
                    ? new Object[][]{{40L, "/sdcard/DCIM/clip.mp4", "clip.mp4", 2048L, "Camera", 100L}}
                    : new Object[][]{{1L, "/sdcard/DCIM/a.jpg", "a.jpg", 1024L, "Camera", 400L},
                    {2L, "/sdcard/DCIM/b.jpg", "b.jpg", 1024L, "Camera", 300L},
                    {3L, "/sdcard/Pictures/huge.png", "huge.png", 200L * 1024 * 1024, "Screens", 200L}};
            for (Object[] row : rows) {
                if (args == null || args[0].equals(row[4])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(FakeMediaStore.class).create(info);
        I18NHelper.init(RuntimeEnvironment.getApplication(), "");
    }

    private static void waitFor(ListAdapter adapter, int count) throws InterruptedException {
        for (int i = 0; i < 200 && adapter.getCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, adapter.getCount());
    }

    private static void check(GridView grid, int position) {
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.cb_photo_lpsi).performClick();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pickedItemsComeBackToTheCaller() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class)
                .putExtra(PhotoSelectorActivity.TYPE, PhotoSelectorActivity.TYPE_MIXED)
                .putExtra(PhotoSelectorActivity.LIMIT_SELECT_COUNT, 2)
                .putExtra(PhotoSelectorActivity.ITEM_ID, "item-7");
        ActivityController<PhotoSelectorActivity> controller = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup();
        PhotoSelectorActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.gv_photos_ar);
        waitFor(grid.getAdapter(), 4);

        check(grid, 2);  // too large: refused
        check(grid, 3);  // the video
        check(grid, 0);
        check(grid, 1);  // over the limit of 2: refused
        activity.findViewById(R.id.btn_right_lh).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) result.getSerializableExtra(PhotoSelectorActivity.SELECTED_PHOTOS);
        assertEquals(2, photos.size());
        assertEquals("video", photos.get(0).getType());
        assertEquals("content://media/external/video/media/40", photos.get(0).getFinalUriStr());
        assertEquals("/sdcard/DCIM/a.jpg", photos.get(1).getAbsoluteFileSystemPath());
        assertEquals("item-7", result.getStringExtra(PhotoSelectorActivity.ITEM_ID));
        assertEquals(PhotoSelectorActivity.TYPE_MIXED, result.getStringExtra(PhotoSelectorActivity.TYPE));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void earlierPicksArePrecheckedTooLargeStaysUncheckedAndThePreviewsOkPicks() throws Exception {
        ArrayList<String> earlier = new ArrayList<>();
        earlier.add("/sdcard/DCIM/b.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class)
                .putExtra(PhotoSelectorActivity.TYPE, PhotoSelectorActivity.TYPE_MIXED)
                .putStringArrayListExtra(PhotoSelectorActivity.SELECT_PATHS, earlier);
        PhotoSelectorActivity activity = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gv_photos_ar);
        waitFor(grid.getAdapter(), 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) grid.getChildAt(1).findViewById(R.id.cb_photo_lpsi)).isChecked());

        grid.getChildAt(2).findViewById(R.id.cb_photo_lpsi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CheckBox) grid.getChildAt(2).findViewById(R.id.cb_photo_lpsi)).isChecked());

        grid.getChildAt(3).findViewById(R.id.iv_photo_lpsi).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        VideoPreviewActivity video = Robolectric.buildActivity(VideoPreviewActivity.class, preview).setup().get();
        video.findViewById(R.id.bt_select).performClick();
        assertTrue(video.isFinishing());
        shadowOf(activity).receiveResult(preview, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        activity.findViewById(R.id.btn_right_lh).performClick();

        ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) shadowOf(activity).getResultIntent()
                .getSerializableExtra(PhotoSelectorActivity.SELECTED_PHOTOS);
        assertEquals(2, photos.size());
        assertEquals("/sdcard/DCIM/b.jpg", photos.get(0).getAbsoluteFileSystemPath());
        assertEquals("video", photos.get(1).getType());
    }

    @Test
    public void albumsSwitchTheGridAndNothingPickedCancels() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class);
        PhotoSelectorActivity activity = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gv_photos_ar);
        waitFor(grid.getAdapter(), 3);
        android.widget.ListView albums = activity.findViewById(R.id.lv_ablum_ar);
        waitFor(albums.getAdapter(), 3);
        assertEquals("Recent Photos", ((AlbumModel) albums.getAdapter().getItem(0)).getName());

        albums.performItemClick(null, 2, 2);
        waitFor(grid.getAdapter(), 1);
        assertEquals("huge.png", ((PhotoModel) grid.getAdapter().getItem(0)).getName());

        activity.findViewById(R.id.btn_right_lh).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
