package com.garbelix.wrapper.sdk.account.passport.bean;

/**
 * Passport 登录的结果：令牌与是否新用户（对应 GPCPassportLoginManager.KEY_TOKEN / KEY_IS_NEW_USER）
 */
public class GPCPassportTokenResult {
    private final String token;
    private final boolean isNewUser;

    public GPCPassportTokenResult(String token, boolean isNewUser) {
        this.token = token;
        this.isNewUser = isNewUser;
    }

    public String getToken() {
        return token;
    }

    public boolean isNewUser() {
        return isNewUser;
    }
}
