/*
 * Tracks one resource through upload and caching: its local path, internal task id, type, review
 * status, resource id, download key, percentage progress and an expiry time. Server status strings
 * are mapped to OPSResourceStatus while the raw string is kept. setMaxAge turns a duration in
 * seconds into an absolute expiry in epoch seconds, and isValidityPeriod compares that expiry with
 * the current time. getOPSResource and getOPSResourceTask copy pack state into the public resource
 * and task types.
 */
package com.garbelix.resourcestorage.bean;

import com.garbelix.operations.utils.LogUtils;
import com.garbelix.resourcestorage.OPSResource;
import com.garbelix.resourcestorage.OPSResourceTask;

public class OPSResourcePack {

    private static final String TAG = "OPSResource";

    //-------------本地路径---------------------------------------
    private String localPath;

    private String uniqueIdentifier; //SDK 内部任务唯一ID

    private OPSUploadType type;

    private OPSResourceStatus status = OPSResourceStatus.Uploading;

    private String statusStr;

    //-----------------上传后-----------------------------返回的资源ID-----------------------------------------
    private String resourceId;

    //-------------下载用的key
    private String fileKey;

    //上传中的进度是指文件上传到平台的百分比
    private float progress; // 0 ~ 100

    /**
     * Stored as a string of epoch seconds; setMaxAge and setValidityPeriod both write it.
     */
    private String validityPeriod;

    private void setStatusStr(String status) {
        this.statusStr = status;
    }

    /**
     * Returns a value and sets no field. A non-numeric or null duration falls back to 180 seconds.
     * With now at 1000 and the input "60", the result is "1060".
     */
    private String setValidityPeriodTime(String validityPeriod) {
        int validity;
        try {
            validity = Integer.valueOf(validityPeriod);
        } catch (Exception e) {
            LogUtils.d(TAG, "time is error",e);
            validity = 180;
        }
        long nowTime = System.currentTimeMillis() / 1000;
        long validityPeriodTime = nowTime + validity;
        LogUtils.d(TAG, "getValidityPeriod" + " nowTime= " + nowTime + " ; validity= " + validityPeriodTime);
        return String.valueOf(validityPeriodTime);
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Builds a new OPSResource on each call from the current type, resource id and file key.
     */
    public OPSResource getOPSResource() {
        OPSResource resource = new OPSResource();
        resource.setType(type);
        resource.setResourceId(resourceId);
        resource.setDownloadKey(fileKey);
        return resource;
    }

    public OPSResourceTask getOPSResourceTask() {
        OPSResourceTask resourceTask = new OPSResourceTask();
        resourceTask.setType(type);
        resourceTask.setLocalPath(localPath);
        resourceTask.setId(uniqueIdentifier);
        resourceTask.setStatus(status);
        // For example, a progress of 45 becomes 0.45 in the task.
        resourceTask.setProgress(progress / 100f);
        return resourceTask;
    }

    public float getProgress() {
        return progress;
    }

    public String getResourceId() {
        return resourceId;
    }

    public OPSResourceStatus getStatus() {
        return status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public OPSUploadType getType() {
        return type;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public String getValidityPeriod() {
        return validityPeriod;
    }

    /**
     * A missing or unparsable expiry is treated as 0, so the pack counts as expired. With a stored
     * "1060", the result is true at second 1059 and false at 1060.
     */
    public boolean isValidityPeriod() {
        long nowTime = System.currentTimeMillis() / 1000;
        long validityPeriodTime;
        try {
            validityPeriodTime = Integer.parseInt(validityPeriod);
        } catch (Exception e) {
            LogUtils.d(TAG, "time is error",e);
            validityPeriodTime = 0;
        }
        LogUtils.d(TAG, "getValidityPeriod" + " nowTime= " + nowTime + " ; validityPeriodTime= " + validityPeriodTime);
        return nowTime < validityPeriodTime;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }


    /**
     * 当前时间(秒)加上接口设置的有效时长，
     * 转为字符串保存为缓存的过期时间。
     */
    public void setMaxAge(String validityPeriod) {
        this.validityPeriod = setValidityPeriodTime(validityPeriod);
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Only "pass" and "review" map to Success and UnderReview; anything else, including null or a
     * different case, becomes Denied, while statusStr keeps the raw value.
     */
    public void setStatus(String status) {
        setStatusStr(status);
        if ("pass".equals(status)) {
            this.status = OPSResourceStatus.Success;
        } else if ("review".equals(status)) {
            this.status = OPSResourceStatus.UnderReview;
        } else {
            this.status = OPSResourceStatus.Denied;
        }
    }

    public void setType(OPSUploadType type) {
        this.type = type;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    /**
     * Unlike setMaxAge, this stores the value as given, so it must already be an absolute expiry
     * in epoch seconds.
     */
    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }
}
