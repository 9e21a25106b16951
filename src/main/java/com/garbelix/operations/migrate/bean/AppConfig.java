/*
 * Serializable holder of an app configuration record: id, update time, raw text, source, protocol
 * number, metadata and a local-config flag. All of it is filled and read through plain getters and
 * setters.
 */
package com.garbelix.operations.migrate.bean;

import com.garbelix.operations.migrate.SDKConstant;

import java.io.Serializable;

public class AppConfig implements Serializable {
    private static final String TAG = "AppConfig";
    /**
     * Fixed, so instances serialized earlier still deserialize after the class changes, as long as
     * those changes stay compatible.
     */
    private static final long serialVersionUID = 4318838659250781722L;
    private String updateAt;
    private int id;
    /**
     * Transient: Java serialization does not write clientIP or node, so both are null after
     * deserialization and must be set again.
     */
    private transient String clientIP;
    private transient String node;
    private String rawString;
    private SDKConstant.AppSource source;
    private String protocolNumber;
    /**
     * Defaults to false, and only setLocalConfig changes it.
     */
    private boolean isLocalConfig = false;
    private String metaData;

    public String getClientIP() {
        return clientIP;
    }

    public int getId() {
        return id;
    }

    public String getMetaData() {
        return metaData;
    }

    public String getNode() {
        return node;
    }

    public String getProtocolNumber() {
        return protocolNumber;
    }

    public String getRawString() {
        return rawString;
    }

    public SDKConstant.AppSource getSource() {
        return source;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public boolean isLocalConfig() {
        return isLocalConfig;
    }


    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocalConfig(boolean localConfig) {
        isLocalConfig = localConfig;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public void setProtocolNumber(String protocolNumber) {
        this.protocolNumber = protocolNumber;
    }

    public void setRawString(String rawString) {
        this.rawString = rawString;
    }

    public void setSource(SDKConstant.AppSource source) {
        this.source = source;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }
}
