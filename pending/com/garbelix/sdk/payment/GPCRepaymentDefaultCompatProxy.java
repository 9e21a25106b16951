package com.garbelix.sdk.payment;

import com.garbelix.sdk.account.GPCSessionManager;

/**
 * 类说明：默认兼容处理
 */
public class GPCRepaymentDefaultCompatProxy implements GPCRepaymentCompatProxy {

    @Override
    public String getIGGID() {
        return GPCSessionManager.sharedInstance().currentSession().getIGGId();
    }
}
