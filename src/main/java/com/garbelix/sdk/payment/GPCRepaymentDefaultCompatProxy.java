/*
 * Supplies the IGGID as the user id of the current session held by SessionManager.
 */
package com.garbelix.sdk.payment;

import com.garbelix.operations.migrate.account.SessionManager;

/**
 * 类说明：默认兼容处理
 */
public class GPCRepaymentDefaultCompatProxy implements GPCRepaymentCompatProxy {

    @Override
    public String getIGGID() {
        return SessionManager.sharedInstance().currentSession().getUserId();
    }
}
