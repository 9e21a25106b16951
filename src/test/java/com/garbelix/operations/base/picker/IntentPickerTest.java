package com.garbelix.operations.base.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.garbelix.operations.utils.Constant;
import com.garbelix.photoselector.model.PhotoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The system-picker (intent) model: what comes back is checked for type, size and count, and copied for upload.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentPickerTest {

    /** The documents a picker hands back: name.ext, with the size in the name's digits (bytes). */
    public static class Documents extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            String name = uri.getLastPathSegment();
            cursor.addRow(new Object[]{name, Long.parseLong(name.replaceAll("\\D", ""))});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            String name = uri.getLastPathSegment();
            String ext = name.substring(name.indexOf('.') + 1);
            return ext.equals("mp4") ? "video/mp4" : "image/" + ext;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(Documents.class, "picker.test");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The picker's answer; each document holds its own name as its bytes. */
    private Intent picked(String... names) {
        Intent data = new Intent();
        ClipData clip = null;
        for (String name : names) {
            Uri uri = Uri.parse("content://picker.test/" + name);
            shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(name.getBytes()));
            if (clip == null) {
                clip = ClipData.newRawUri("picked", uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        data.setClipData(clip);
        return data;
    }

    @Test
    public void imagesAreCheckedForCountAndFormatThenCopied() throws Exception {
        IntentImagePicker picker = new IntentImagePicker(activity);
        picker.pickup(2, "item-1", "");
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, request.getAction());

        PickResult result = picker.onActivityResult(Constant.ACTIVITY_RESULT_CODE.PICK_UP_MULTIPLE_IMAGE,
                Activity.RESULT_OK, picked("a10.png", "b20.gif", "c30.jpeg"));
        assertEquals("image", result.getType());
        List<PhotoModel> photos = result.getPhotoModels();
        assertEquals(1, photos.size());
        assertEquals("a10.png", photos.get(0).getName());
        assertEquals("image", photos.get(0).type);
        assertArrayEquals("a10.png".getBytes(), Files.readAllBytes(new File(photos.get(0).getAbsoluteFileSystemPath()).toPath()));
    }

    @Test
    public void mediaAreCheckedForSizeAndOtherResultsAreLeftAlone() {
        IntentMediaPicker picker = new IntentMediaPicker(activity);
        picker.pickup(9, "item-1", "");
        PickResult result = picker.onActivityResult(Constant.ACTIVITY_RESULT_CODE.PICK_UP_MULTIPLE_AUDIO,
                Activity.RESULT_OK, picked("v99999999.mp4", "v12.mp4", "p7.png"));
        assertEquals("video", result.getType());
        assertEquals(2, result.getPhotoModels().size());
        assertEquals("video", result.getPhotoModels().get(0).type);
        assertEquals("image", result.getPhotoModels().get(1).type);

        assertNull(picker.onActivityResult(Constant.ACTIVITY_RESULT_CODE.PICK_UP_SINGLE_IMAGE, Activity.RESULT_OK, picked("p7.png")));
        assertNull(picker.onActivityResult(Constant.ACTIVITY_RESULT_CODE.PICK_UP_SINGLE_AUDIO, Activity.RESULT_CANCELED, null).getPhotoModels());
    }
}
