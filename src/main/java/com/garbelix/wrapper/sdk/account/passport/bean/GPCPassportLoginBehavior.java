/*
 * Authentication modes with fixed integer codes, 0 for the native passport app and 1 for a web
 * flow, read back through getValue.
 */
package com.garbelix.wrapper.sdk.account.passport.bean;

//region 认证方式
public enum GPCPassportLoginBehavior {
    /**
     * native 方式认证，底层直接唤起原生Passport APP
     */
    GPCPassportLoginBehaviorNative(0),
    /**
     * 使用web的方式认证
     */
    GPCPassportLoginBehaviorBrowser(1);

    private int value;

    private GPCPassportLoginBehavior(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
