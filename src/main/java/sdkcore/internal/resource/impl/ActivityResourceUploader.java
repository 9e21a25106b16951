package sdkcore.internal.resource.impl;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.operations.database.IDataBase;
import com.garbelix.operations.database.dao.bean.DBResource;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.service.upload.UploadFileManager;
import com.garbelix.operations.service.upload.UploadStateTaskListener;
import com.garbelix.operations.service.upload.UploadTask;
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ;
import com.garbelix.operations.utils.Constant;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.photoselector.model.PhotoModel;
import com.garbelix.photoselector.ui.PhotoSelectorBaseActivity;
import com.garbelix.resourcestorage.bean.OPSResourcePack;
import com.garbelix.resourcestorage.bean.OPSUploadScene;
import com.garbelix.resourcestorage.bean.OPSUploadType;
import com.garbelix.resourcestorage.bean.UploadResultData;

import org.json.JSONObject;

import java.util.UUID;

/**
 * An upload that starts from the game's activity: the user picks the picture in the photo selector
 * (one picture for an avatar); the task's key travels as UPLOADER_KEY, and the selector hands the
 * picked file back to this task (kept under that key in the resource storage module), which uploads
 * it as a resource (Constant.Modules.RESOURCE_UPLOAD) and saves the result for the downloader.
 */
public class ActivityResourceUploader extends ResourceUploader {

    private static final String TAG = "ActivityResourceUploader";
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
        ModulesManager.getResourceStorageModule().addResourceUploader(uniqueIdentifier, this);
        Intent intent = new Intent(activity, PhotoSelectorBaseActivity.class);
        intent.putExtra(Constant.PhotoUpload.UPLOADER_KEY, uniqueIdentifier);
        intent.putExtra(PhotoSelectorBaseActivity.ITEM_ID, uniqueIdentifier);
        intent.putExtra(PhotoSelectorBaseActivity.LIMIT_SELECT_COUNT, 1);
        intent.putExtra(PhotoSelectorBaseActivity.TYPE, scene == OPSUploadScene.AvatarUpload
                ? PhotoSelectorBaseActivity.TYPE_AVATAR : PhotoSelectorBaseActivity.TYPE_IMAGE);
        activity.startActivity(intent);
    }

    @Override
    public void upload(PhotoModel photo) {
        final OPSResourcePack pack = new OPSResourcePack();
        pack.setUniqueIdentifier(uniqueIdentifier);
        pack.setLocalPath(photo.getAbsoluteFileSystemPath());
        pack.setType(OPSUploadType.Image);
        UploadFileInfoJ info = new UploadFileInfoJ(photo);
        info.setModuleName(Constant.Modules.RESOURCE_UPLOAD);
        info.setUploadId(uniqueIdentifier);
        UploadFileManager.Companion.sharedInstance().uploadFile(activity, info, new UploadStateTaskListener() {
            @Override
            public void onStart(UploadTask uploadTask, float progress) {
            }

            @Override
            public void onProgress(UploadTask uploadTask, float progress) {
                pack.setProgress(progress);
                if (listener != null) {
                    listener.onProgress(pack.getOPSResourceTask());
                }
            }

            @Override
            public void onFinished(UploadTask uploadTask, String result) {
                UploadResultData data = null;
                try {
                    data = UploadResultData.create(new JSONObject(result).getJSONObject("data"));
                } catch (Exception e) {
                    LogUtils.e(TAG, "upload result", e);
                }
                if (data == null) {
                    fail(pack, Constant.ResourceStorage.RESOURCE_UPLOAD_FAILED_SERVER_DATA_ILLEGAL);
                    return;
                }
                pack.setResourceId(data.getResourceId());
                pack.setFileKey(data.getKey());
                pack.setStatus(data.getStatus());
                pack.setProgress(100);
                dataBase.insert(new DBResource(pack));
                if (listener != null) {
                    listener.onSuccess(pack.getOPSResourceTask(), pack.getOPSResource());
                }
            }

            @Override
            public void onFailure(UploadTask uploadTask, Exception e) {
                fail(pack, Constant.ResourceStorage.RESOURCE_UPLOAD_FAILED_REMOTE_ERROR);
            }

            @Override
            public void onFileException(UploadTask uploadTask, String code) {
                fail(pack, Constant.ResourceStorage.RESOURCE_UPLOAD_FAILED_FILE_ILLEGAL);
            }
        });
    }

    private void fail(OPSResourcePack pack, String error) {
        if (listener != null) {
            listener.onFailure(pack.getOPSResourceTask(), error);
        }
    }
}
