package com.garbelix.operations.service;

public interface ICSService {
    void gotoForward(String gameId, String ssoToken, OnGotoForwardResultCallback callback);
}
