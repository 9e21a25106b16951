/*
 * Mutable bean for a nickname and an avatar URL; both fields start null and are set separately
 * through the setters.
 */
package com.garbelix.sdk.payment.service.bean;

public class ProfileInfo {
    private String nickname;
    private String avatarUrl;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

}
