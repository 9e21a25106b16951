/*
 * Gathers what one picked photo or video needs for uploading. Identity, name, size, URI, file
 * path, internal flag and file type are copied from a PhotoModel when the object is built. Module
 * name, channel id, item id and upload id start null and are filled in later through setters. The
 * rest is plain getters and setters with no checks.
 */
package com.garbelix.operations.service.upload.bean;

import com.garbelix.photoselector.model.PhotoModel;

public class UploadFileInfoJ {
    private long id;//照片id
    private String name;//照片名字
    // 文件大小
    private long size;
    // 文件URL
    private String uri;
    // 文件的绝对路径
    private String absoluteFileSystemPath;
    // 是否为内部文件
    public boolean internalFile = false;
    private String moduleName;//模块
    private String channelIdentify;//渠道标识
    private String itemId;//自定义标识
    private String type;//文件类型，参考 Constant.FileType
    // 上传id
    private String uploadId;

    /**
     * Copies each value once, so reassigning a PhotoModel field afterwards does not reach this
     * object, and the four context fields are left unset.
     */
    public UploadFileInfoJ(PhotoModel photo) {
        this.id = photo.getId();
        this.name = photo.getName();
        this.size = photo.getSize();
        this.uri = photo.getFinalUriStr();
        this.absoluteFileSystemPath = photo.getAbsoluteFileSystemPath();
        this.internalFile = photo.isInternalFile();
        // The type is taken from the model's public field rather than a getter; the field note
        // points to Constant.FileType for its values.
        this.type = photo.type;
    }

    public String getAbsoluteFileSystemPath() {
        return absoluteFileSystemPath;
    }

    public String getChannelIdentify() {
        return channelIdentify;
    }

    public long getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public String getUploadId() {
        return uploadId;
    }

    public String getUri() {
        return uri;
    }

    /**
     * internalFile is public as well, so this getter and direct field writes see the same value.
     */
    public boolean isInternalFile() {
        return internalFile;
    }

    public void setAbsoluteFileSystemPath(String absoluteFileSystemPath) {
        this.absoluteFileSystemPath = absoluteFileSystemPath;
    }

    public void setChannelIdentify(String channelIdentify) {
        this.channelIdentify = channelIdentify;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInternalFile(boolean internalFile) {
        this.internalFile = internalFile;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
