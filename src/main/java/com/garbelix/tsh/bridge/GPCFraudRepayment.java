package com.garbelix.tsh.bridge;

/**
 * handle of the registered fraud repayment
 */
public interface GPCFraudRepayment {
    void destroy();
}
