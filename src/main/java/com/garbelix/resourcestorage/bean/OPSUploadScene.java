/*
 * Enumerates the upload scenes that callers pass to OPSResourceStorage.getUploader.
 */
package com.garbelix.resourcestorage.bean;

public enum OPSUploadScene {

    None,
    AvatarUpload,
    ChatImageUpload
}
