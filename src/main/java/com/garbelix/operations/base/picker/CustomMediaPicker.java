package com.garbelix.operations.base.picker;

import android.app.Activity;

import com.garbelix.operations.utils.Constant;
import com.garbelix.photoselector.ui.PhotoSelectorActivity;

/**
 * Picks images and videos with the SDK's own photo selector.
 */
public class CustomMediaPicker extends CustomImagePicker {

    public CustomMediaPicker(Activity activity) {
        super(activity);
    }

    @Override
    protected String selectorType() {
        return PhotoSelectorActivity.TYPE_MIXED;
    }

    @Override
    protected String resultType() {
        return "media";
    }

    @Override
    protected int permissionRequestCode() {
        return Constant.ACTIVITY_RESULT_CODE.REQUEST_CODE_ASK_PERMISSIONS_2;
    }

    @Override
    protected int selectorRequestCode() {
        return Constant.ACTIVITY_RESULT_CODE.OPEN_PHOTO_SELECTOR_REQUEST_CODE_2;
    }
}
