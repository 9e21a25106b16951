/*
 * Holds a flat copy of a resource pack's seven values as a database record and converts between
 * the record and OPSResourcePack. The pack-taking constructor copies each value in through
 * initData, while getOPSResource builds a new pack from the stored values. The no-argument
 * constructor leaves every field null, so the setters must fill it before it is converted back.
 */
package com.garbelix.operations.database.dao.bean;

import com.garbelix.resourcestorage.bean.OPSResourcePack;
import com.garbelix.resourcestorage.bean.OPSUploadType;

/**
 * 资源包的数据库记录
 */
public class DBResource {

    private String uniqueIdentifier;
    private OPSUploadType type;
    private String statusStr;
    private String resourceId;
    private String localPath;
    private String fileKey;
    private String validityPeriod;


    /**
     * Reads all seven values from the pack, so a null pack throws NullPointerException here.
     */
    private void initData(OPSResourcePack opsResourcePack) {
        uniqueIdentifier = opsResourcePack.getUniqueIdentifier();
        resourceId = opsResourcePack.getResourceId();
        localPath = opsResourcePack.getLocalPath();
        fileKey = opsResourcePack.getFileKey();
        type = opsResourcePack.getType();
        statusStr = opsResourcePack.getStatusStr();
        validityPeriod = opsResourcePack.getValidityPeriod();
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Returns a fresh pack on every call, so calling setters on the returned pack never changes
     * this record's fields. The status goes in through setStatus, while initData reads it with
     * getStatusStr.
     */
    public OPSResourcePack getOPSResource() {
        OPSResourcePack opsResourcePack = new OPSResourcePack();
        opsResourcePack.setUniqueIdentifier(uniqueIdentifier);
        opsResourcePack.setStatus(statusStr);
        opsResourcePack.setResourceId(resourceId);
        opsResourcePack.setLocalPath(localPath);
        opsResourcePack.setFileKey(fileKey);
        opsResourcePack.setType(type);
        opsResourcePack.setValidityPeriod(validityPeriod);
        return opsResourcePack;
    }

    public String getResourceId() {
        return resourceId;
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

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public void setType(OPSUploadType type) {
        this.type = type;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }

    /**
     * Takes its whole state from the pack at construction time.
     */
    public DBResource(OPSResourcePack opsResourcePack) {
        initData(opsResourcePack);
    }

    /**
     * Every field stays null until a setter assigns it.
     */
    public DBResource() {}
}
