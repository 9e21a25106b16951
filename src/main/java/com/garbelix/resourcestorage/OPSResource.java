/*
 * Holds what identifies an uploaded resource: its resource id, the key used to download it and its
 * upload type. OPSResourcePack.getOPSResource fills all three from its own state.
 */
package com.garbelix.resourcestorage;

import com.garbelix.resourcestorage.bean.OPSUploadType;

public class OPSResource {
    private static final String TAG = "OPSResource";

    /**
     * Copied from OPSResourcePack.fileKey, which is the key a downloader's start expects.
     */
    private String downloadKey;

    private String resourceId;

    private OPSUploadType type;

    public String getDownloadKey() {
        return downloadKey;
    }

    public String getResourceId() {
        return resourceId;
    }

    public OPSUploadType getType() {
        return type;
    }


    public void setDownloadKey(String downloadKey) {
        this.downloadKey = downloadKey;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setType(OPSUploadType type) {
        this.type = type;
    }
}
