/*
 * Launches the system picker for images and videos and checks what comes back. pickUpSingle and
 * pickUpMultiple build an Intent that depends on the Android version. They start it with one of
 * two request codes, and onActivityResult recognises only those two codes. The validation hooks
 * tell the base picker which MIME types to accept and how many bytes a file may have. They also
 * show a toast for each rejection, as long as the shared toast flag allows it.
 */
package com.garbelix.operations.base.picker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.operations.utils.Constant;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.utils.OPSToastUtils;

public class IntentMediaPicker extends IntentBasePicker {

    private static final String TAG = "IntentMediaPicker";

    private static final long VIDEO_MAX_SIZE_M = 50;
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes. getFileMaxSize returns it for every picked file,
     * whether image or video.
     */
    private static final long VIDEO_MAX_SIZE = VIDEO_MAX_SIZE_M * 1024 * 1024;

    public IntentMediaPicker(Activity activity) {
        super(activity);
    }

    @Override
    public String getType(String mediaType) {
        // This is a plain substring test. "image/png" gives "image", and any string without
        // "image" (for example "audio/mpeg") gives "video".
        return mediaType.contains("image") ? "image" : "video";
    }

    @Override
    public boolean isMimeTypeValid(String mimeType) {
        // A null or empty MIME type is rejected before any substring test runs.
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        } else {
            // png jpg webp
            if (mimeType.contains("image")) {
                // Example: "image/png" and "image/webp" pass, and "image/gif" fails because it
                // contains "gif".
                return !mimeType.contains("gif");// gif不支持发送
            }
            // mp4
            if (mimeType.contains("video")) {
                // Videos pass only as MP4. "video/mp4" passes and "video/webm" fails.
                return mimeType.contains("mp4");
            }
        }
        // Any other MIME type falls through to false, for example "application/pdf".
        return false;
    }

    @Override
    public long getFileMaxSize() {
        return VIDEO_MAX_SIZE;
    }

    @Override
    public void showCountMaxError() {
        // Each of the three error toasts returns silently unless the shared
        // IntentBasePicker.S_ALLOW_TOAST_FAILED flag is set.
        if (!IntentBasePicker.S_ALLOW_TOAST_FAILED) return;
        OPSToastUtils.sharedInstance().show(I18NHelper.getString("ops_a_send_file_error_for_intent_file_count_max"));
    }

    @Override
    public void showFileTooLargeError() {
        if (!IntentBasePicker.S_ALLOW_TOAST_FAILED) return;
        OPSToastUtils.sharedInstance().show(I18NHelper.getString("ops_a_send_file_error_for_intent_file_too_large"));
    }

    @Override
    public void showFileFormatIllegalError() {
        if (!IntentBasePicker.S_ALLOW_TOAST_FAILED) return;
        OPSToastUtils.sharedInstance().show(I18NHelper.getString("ops_a_send_file_error_for_intent_format_illegal"));
    }

    @Override
    public PickResult onActivityResult(int requestCode, int resultCode, Intent data) {
        PickResult pickResult = null;
        // Any other request code returns null, which lets PickerManager offer the result to its
        // next picker.
        switch (requestCode) {
            case Constant.ACTIVITY_RESULT_CODE.PICK_UP_MULTIPLE_AUDIO:
            case Constant.ACTIVITY_RESULT_CODE.PICK_UP_SINGLE_AUDIO:
                pickResult = createPhotoModels(resultCode, data);
                // The type is set to "video" for every result from this picker, whatever the
                // picked items actually are.
                pickResult.setType("video");
                break;
        }
        return pickResult;
    }

    @Override
    public void pickUpMultiple() {
        LogUtils.i(TAG,"pickUpMultiple");
        Intent intent;
        // On API 33 and above, the system photo picker is used. Its selection limit is the
        // platform maximum reported by MediaStore.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, MediaStore.getPickImagesMaxLimit());
        } else {
            // Before API 33, ACTION_OPEN_DOCUMENT is tried on KitKat and above, and
            // ACTION_GET_CONTENT on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            else intent = new Intent(Intent.ACTION_GET_CONTENT);
            try {
                PackageManager packageManager = activity.getPackageManager();
                // If no installed activity can handle the chosen action, it falls back to
                // ACTION_GET_CONTENT. A failing lookup is only logged and keeps the first Intent.
                if (intent.resolveActivity(packageManager) == null) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
            intent.setType("*/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                // EXTRA_ALLOW_MULTIPLE is the only thing that separates this Intent from the one
                // in pickUpSingle below API 33.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // setFlags replaces any flags already on the Intent with read-URI permission only.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The request code sent here must match a case in onActivityResult, or the result is
        // ignored.
        activity.startActivityForResult(intent,
                Constant.ACTIVITY_RESULT_CODE.PICK_UP_MULTIPLE_AUDIO);
    }

    @Override
    public void pickUpSingle() {
        LogUtils.i(TAG,"pickUpSingle");
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // No max extra is set here, so the photo picker stays in single-selection mode.
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            else intent = new Intent(Intent.ACTION_GET_CONTENT);
            try {
                PackageManager packageManager = activity.getPackageManager();
                if (intent.resolveActivity(packageManager) == null) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
            intent.setType("*/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // EXTRA_ALLOW_MULTIPLE is not set, so the document picker returns a single item.
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            }
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // This uses the second request code that onActivityResult accepts.
        activity.startActivityForResult(intent,
                Constant.ACTIVITY_RESULT_CODE.PICK_UP_SINGLE_AUDIO);
    }

}
