package com.garbelix.sdk.bean;

public class GPCServerInfo {
    private final int serverId;

    public GPCServerInfo(int serverId) {
        this.serverId = serverId;
    }

    public int getServerId() {
        return serverId;
    }
}
