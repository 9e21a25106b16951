package com.garbelix.resourcestorage.listener;

import com.garbelix.resourcestorage.OPSResource;
import com.garbelix.resourcestorage.OPSResourceTask;

/**
 * progress and result of an upload task
 */
public interface ResourceUploadListener {

    void onProgress(OPSResourceTask task);

    void onSuccess(OPSResourceTask task, OPSResource resource);

    void onFailure(OPSResourceTask task, String error);
}
