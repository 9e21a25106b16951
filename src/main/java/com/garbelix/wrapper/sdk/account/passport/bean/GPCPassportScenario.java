/*
 * Passport scenarios carrying integer codes, 0 for binding, 1 for login and 2 for real-information
 * authentication, read through getScenario.
 */
package com.garbelix.wrapper.sdk.account.passport.bean;

// 场景
public enum GPCPassportScenario {
    // 绑定
    GPCPassportScenarioBinding(0),
    // 登录
    GPCPassportScenarioLogin(1),
    //认证真实信息
    GPCPassportScenarioAuth(2);

    private int scenario;

    private GPCPassportScenario(int scenario) {
        this.scenario = scenario;
    }

    public int getScenario() {
        return scenario;
    }

}
