package com.garbelix.operations.base.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.garbelix.operations.utils.Constant;
import com.garbelix.operations.utils.LogUtils;

/**
 * The system picker for images; a too-large image is reported by the upload, which compresses it.
 */
public class IntentImagePicker extends IntentBasePicker {

    private static final String TAG = "IntentImagePicker";

    public IntentImagePicker(Activity activity) {
        super(activity);
    }

    @Override
    public String getType(String mimeType) {
        return Constant.FileType.IMAGE;
    }

    @Override
    public boolean isMimeTypeValid(String mimeType) {
        return !TextUtils.isEmpty(mimeType) && mimeType.contains("image") && !mimeType.contains("gif");
    }

    @Override
    public long getFileMaxSize() {
        return Long.MAX_VALUE;
    }

    @Override
    public PickResult onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != Constant.ACTIVITY_RESULT_CODE.PICK_UP_SINGLE_IMAGE
                && requestCode != Constant.ACTIVITY_RESULT_CODE.PICK_UP_MULTIPLE_IMAGE) {
            return null;
        }
        PickResult pickResult = createPhotoModels(resultCode, data);
        pickResult.setType(Constant.FileType.IMAGE);
        return pickResult;
    }

    @Override
    public void pickUpMultiple() {
        LogUtils.i(TAG, "pickUpMultiple");
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, Math.min(maxCount, MediaStore.getPickImagesMaxLimit()));
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        activity.startActivityForResult(intent, Constant.ACTIVITY_RESULT_CODE.PICK_UP_MULTIPLE_IMAGE);
    }

    @Override
    public void pickUpSingle() {
        LogUtils.i(TAG, "pickUpSingle");
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        activity.startActivityForResult(intent, Constant.ACTIVITY_RESULT_CODE.PICK_UP_SINGLE_IMAGE);
    }
}
