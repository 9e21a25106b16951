package sdkcore.internal.resource.impl;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.operations.database.IDataBase;
import com.garbelix.operations.utils.Constant;
import com.garbelix.photoselector.ui.PhotoSelectorBaseActivity;
import com.garbelix.resourcestorage.bean.OPSUploadScene;

import java.util.UUID;

/**
 * An upload that starts from the game's activity: the user picks the picture in the photo selector
 * (one picture for an avatar); the task's key travels as UPLOADER_KEY.
 */
public class ActivityResourceUploader extends ResourceUploader {

    private final Activity activity;
    private final OPSUploadScene scene;
    private final String uniqueIdentifier;
    private final IDataBase dataBase;

    public ActivityResourceUploader(Activity activity, OPSUploadScene scene, String uniqueIdentifier, IDataBase dataBase) {
        this.activity = activity;
        this.scene = scene;
        this.uniqueIdentifier = uniqueIdentifier == null ? UUID.randomUUID().toString() : uniqueIdentifier;
        this.dataBase = dataBase;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public IDataBase getDataBase() {
        return dataBase;
    }

    @Override
    public void start() {
        Intent intent = new Intent(activity, PhotoSelectorBaseActivity.class);
        intent.putExtra(Constant.PhotoUpload.UPLOADER_KEY, uniqueIdentifier);
        intent.putExtra(PhotoSelectorBaseActivity.ITEM_ID, uniqueIdentifier);
        intent.putExtra(PhotoSelectorBaseActivity.LIMIT_SELECT_COUNT, 1);
        intent.putExtra(PhotoSelectorBaseActivity.TYPE, scene == OPSUploadScene.AvatarUpload
                ? PhotoSelectorBaseActivity.TYPE_AVATAR : PhotoSelectorBaseActivity.TYPE_IMAGE);
        activity.startActivity(intent);
    }
}
