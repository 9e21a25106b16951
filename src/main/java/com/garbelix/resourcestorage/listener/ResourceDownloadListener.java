package com.garbelix.resourcestorage.listener;

import com.garbelix.resourcestorage.OPSResource;

/**
 * result of a download: the local file of the resource
 */
public interface ResourceDownloadListener {

    void onSuccess(OPSResource resource, String localPath);

    void onFailure(OPSResource resource, String error);
}
