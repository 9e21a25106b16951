package com.garbelix.wrapper.sdk.account.passport.view;

import java.util.Map;

/**
 * Passport 网页登录所需的参数
 */
public interface IGPCPassportParamsProxy {
    int getScenario();

    String getDomain();

    boolean getIsForAudting();

    String getUserAgent();

    int getHeaderBackground();

    Map<String, String> getHeaders(String url);
}
