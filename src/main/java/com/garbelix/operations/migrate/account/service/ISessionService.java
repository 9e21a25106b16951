package com.garbelix.operations.migrate.account.service;

public interface ISessionService {
    void requestSSOToken(String accessToken, RequestSSOTokenListener listener);
}
