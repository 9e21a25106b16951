package com.garbelix.operations.base.picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.utils.OPSToastUtils;
import com.garbelix.photoselector.model.PhotoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks files through the system picker and checks their type, size and count.
 */
public abstract class IntentBasePicker implements IPicker {

    private static final String TAG = "IntentBasePicker";
    public static boolean S_ALLOW_TOAST_FAILED = true;

    protected final Activity activity;
    protected int maxCount = 1;

    public IntentBasePicker(Activity activity) {
        this.activity = activity;
    }

    public abstract String getType(String mimeType);

    public abstract boolean isMimeTypeValid(String mimeType);

    public abstract long getFileMaxSize();

    public void showCountMaxError() {
        if (!S_ALLOW_TOAST_FAILED) return;
        OPSToastUtils.sharedInstance().show(I18NHelper.getString("ops_a_send_file_error_for_intent_file_count_max"));
    }

    public void showFileTooLargeError() {
        if (!S_ALLOW_TOAST_FAILED) return;
        OPSToastUtils.sharedInstance().show(I18NHelper.getString("ops_a_send_file_error_for_intent_file_too_large"));
    }

    public void showFileFormatIllegalError() {
        if (!S_ALLOW_TOAST_FAILED) return;
        OPSToastUtils.sharedInstance().show(I18NHelper.getString("ops_a_send_file_error_for_intent_format_illegal"));
    }

    public abstract void pickUpMultiple();

    public abstract void pickUpSingle();

    @Override
    public void pickup(int maxCount, String itemId, String configuration) {
        this.maxCount = maxCount;
        if (maxCount > 1) {
            pickUpMultiple();
        } else {
            pickUpSingle();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public PickResult createPhotoModels(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return new PickResult(null, null);
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.size() > maxCount) {
            showCountMaxError();
            uris = uris.subList(0, maxCount);
        }
        ContentResolver resolver = activity.getContentResolver();
        List<PhotoModel> photoModels = new ArrayList<>();
        for (Uri uri : uris) {
            String mimeType = resolver.getType(uri);
            if (!isMimeTypeValid(mimeType)) {
                showFileFormatIllegalError();
                continue;
            }
            PhotoModel photoModel = new PhotoModel();
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    photoModel.name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                    photoModel.size = cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE));
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "query " + uri, e);
            }
            if (photoModel.size > getFileMaxSize()) {
                showFileTooLargeError();
                continue;
            }
            // a copy in the app's cache is read by path, as the selector's internal files are
            File file = new File(activity.getCacheDir(), "ops_picked_" + System.nanoTime() + "_" + photoModel.name);
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "copy " + uri, e);
                continue;
            }
            photoModel.setAbsoluteFileSystemPath(file.getAbsolutePath());
            photoModel.size = file.length();
            photoModel.type = getType(mimeType);
            photoModels.add(photoModel);
        }
        return new PickResult(null, photoModels);
    }
}
