/*
 * Exposes an upload task's public state: its id, its local file path, its type, its status and its
 * progress as a fraction. OPSResourcePack.getOPSResourceTask builds instances from its internal
 * state and converts progress from a percentage along the way.
 */
package com.garbelix.resourcestorage;

import com.garbelix.resourcestorage.bean.OPSResourceStatus;
import com.garbelix.resourcestorage.bean.OPSUploadType;

public class OPSResourceTask {

    private String id;
    private OPSResourceStatus status;
    private OPSUploadType type;

    private String localPath;
    /**
     * A fraction; OPSResourcePack divides its 0 to 100 percentage by 100, so 45 becomes 0.45.
     */
    private float progress;

    /**
     * A new task starts at progress 0 in Uploading, matching the default status of
     * OPSResourcePack.
     */
    public OPSResourceTask() {
        progress = 0;
        status = OPSResourceStatus.Uploading;
    }

    /**
     * 上传任务的唯一id。
     *
     * @return 任务唯一id
     */
    public String getId() {
        return id;
    }

    /**
     * 资源的本地路径。
     *
     * @return 资源的本地路径
     */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * 资源上传的进度，取值 0 ~ 1。
     *
     * @return 上传的进度
     */
    public float getProgress() {
        return progress;
    }

    /**
     * 资源上传任务的状态。
     *
     * @return 上传的状态
     */
    public OPSResourceStatus getStatus() {
        return status;
    }

    public OPSUploadType getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setStatus(OPSResourceStatus status) {
        this.status = status;
    }

    public void setType(OPSUploadType type) {
        this.type = type;
    }
}
