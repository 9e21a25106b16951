package com.garbelix.resourcestorage.bean;

/**
 * state of an uploaded resource
 */
public enum OPSResourceStatus {
    Uploading,
    Success,
    UnderReview,
    Denied
}
