package com.garbelix.operations.base.picker;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.operations.permision.GPCEasyPermission;
import com.garbelix.operations.permision.listener.OnRequestPermissionResultHandleListener;
import com.garbelix.operations.utils.Constant;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.photoselector.model.PhotoModel;
import com.garbelix.photoselector.ui.PhotoSelectorActivity;

import java.util.List;

/**
 * Picks images with the SDK's own photo selector, after asking for the media permission.
 */
public class CustomImagePicker implements IPicker, OnRequestPermissionResultHandleListener {

    private static final String TAG = "CustomImagePicker";
    protected final Activity activity;
    private final GPCEasyPermission permission;
    private int maxCount;
    private String itemId;

    public CustomImagePicker(Activity activity) {
        this.activity = activity;
        this.permission = new GPCEasyPermission.Builder().requestPermissionResultHandleListener(this).build();
    }

    protected String selectorType() {
        return PhotoSelectorActivity.TYPE_IMAGE;
    }

    protected String resultType() {
        return Constant.FileType.IMAGE;
    }

    protected int permissionRequestCode() {
        return Constant.ACTIVITY_RESULT_CODE.REQUEST_CODE_ASK_PERMISSIONS;
    }

    protected int selectorRequestCode() {
        return Constant.ACTIVITY_RESULT_CODE.OPEN_PHOTO_SELECTOR_REQUEST_CODE;
    }

    @Override
    public void pickup(int maxCount, String itemId, String configuration) {
        this.maxCount = maxCount;
        this.itemId = itemId;
        permission.requestMediaPermission(activity, permissionRequestCode());
    }

    @Override
    public PickResult onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != selectorRequestCode()) {
            return null;
        }
        List<PhotoModel> photos = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            photos = (List<PhotoModel>) data.getSerializableExtra(PhotoSelectorActivity.SELECTED_PHOTOS);
        }
        return new PickResult(resultType(), photos);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode()) {
            permission.handlePermissionResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPermissionGranted(Activity activity, int requestCode, List<String> grantedPermissions) {
        if (requestCode != permissionRequestCode()) {
            return;
        }
        LogUtils.i(TAG, "open photo selector");
        Intent intent = new Intent(activity, PhotoSelectorActivity.class);
        intent.putExtra(PhotoSelectorActivity.LIMIT_SELECT_COUNT, maxCount);
        intent.putExtra(PhotoSelectorActivity.ITEM_ID, itemId);
        intent.putExtra(PhotoSelectorActivity.TYPE, selectorType());
        activity.startActivityForResult(intent, selectorRequestCode());
    }

    @Override
    public void onPermissionDenied(Activity activity, int requestCode, List<String> deniedPermissions) {
        LogUtils.i(TAG, "media permission denied");
    }

    @Override
    public void onPermissionDeniedAndNoAsked(Activity activity, int requestCode, List<String> noAskedPermissions) {
        LogUtils.i(TAG, "media permission denied and no asked");
    }

    @Override
    public void onGotoPermissionSettingPage(Activity activity, int requestCode, List<String> noAskedPermissions) {
        LogUtils.i(TAG, "media permission goto setting page");
    }
}
