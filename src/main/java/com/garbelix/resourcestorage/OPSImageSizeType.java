package com.garbelix.resourcestorage;

/**
 * size of a downloaded image
 */
public enum OPSImageSizeType {
    OPSImageSizeOriginal,
    OPSImageSizeSmall,
    OPSImageSizeMedium,
    OPSImageSizeLarge
}
