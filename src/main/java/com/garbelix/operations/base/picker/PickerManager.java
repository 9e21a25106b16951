/*
 * Routes picking requests and their results to one image picker and one media picker. The
 * constructor picks the implementation for both. The intent-based pickers are used when
 * isIntentModel is true, and the custom ones otherwise. Activity and permission callbacks are
 * passed on to every picker, while pickup requests go to the one picker that was asked. Every call
 * catches and logs exceptions, so failures never reach the caller.
 */
package com.garbelix.operations.base.picker;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.utils.OPSToastUtils;

import java.util.ArrayList;
import java.util.List;

public final class PickerManager {

    private static final String TAG = "PickerManager";
    private final List<IPicker> pickers = new ArrayList<>();
    private final IPicker imagePicker;
    private final IPicker mediaPicker;
    private final boolean isIntentModel;

    public PickerManager(boolean isIntentModel, Activity activity) {
        // The toast helper is initialised with the activity before the pickers are created,
        // because their error methods show toasts through it.
        OPSToastUtils.sharedInstance().init(activity);

        this.isIntentModel = isIntentModel;
        if (isIntentModel) {
            imagePicker = new IntentImagePicker(activity);
            mediaPicker = new IntentMediaPicker(activity);
        } else {
            imagePicker = new CustomImagePicker(activity);
            mediaPicker = new CustomMediaPicker(activity);
        }
        // The order of the list matters. onActivityResult asks the image picker first, and the
        // first non-null result wins.
        pickers.add(imagePicker);
        pickers.add(mediaPicker);
    }

    public PickResult onActivityResult(int requestCode, int resultCode, Intent data) {
        // The try block wraps the whole loop. An exception from one picker stops the search, and
        // the method returns null.
        try {
            for (IPicker picker : pickers) {
                PickResult result = picker.onActivityResult(requestCode,resultCode,data);
                if (null != result) {
                    LogUtils.i(TAG,"picker:" + picker.toString());
                    return result;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return null;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IPicker picker : pickers) {
            // Here the try sits inside the loop, so a picker that throws does not stop the others
            // from getting the permission result.
            try {
                picker.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
    }

    public void pickupImage(int type, String maxNum, String isClip) {
        LogUtils.d(TAG,"openImagePicker isIntentModel:" + isIntentModel);
        try {
            // maxNum and isClip are strings that the picker implementation interprets. Exceptions
            // are logged, and no picker opens.
            imagePicker.pickup(type,maxNum,isClip);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    public void pickupMedia(int type, String maxNum, String isClip) {
        LogUtils.d(TAG,"openMediaPicker isIntentModel:" + isIntentModel);
        try {
            mediaPicker.pickup(type,maxNum,isClip);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }
}
