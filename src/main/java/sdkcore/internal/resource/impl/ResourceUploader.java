package sdkcore.internal.resource.impl;

import com.garbelix.photoselector.model.PhotoModel;
import com.garbelix.resourcestorage.OPSResourceUploader;
import com.garbelix.resourcestorage.listener.ResourceUploadListener;

/**
 * an upload task of the resource storage
 */
public abstract class ResourceUploader implements OPSResourceUploader {

    protected ResourceUploadListener listener;

    @Override
    public void setResourceUploadListener(ResourceUploadListener callback) {
        this.listener = callback;
    }

    public ResourceUploadListener getResourceUploadListener() {
        return listener;
    }

    /**
     * uploads the file the user picked for this task
     */
    public abstract void upload(PhotoModel photo);
}
