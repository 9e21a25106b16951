package com.garbelix.resourcestorage.bean;

/**
 * kind of an uploaded resource (stored by ordinal)
 */
public enum OPSUploadType {
    Image,
    Video
}
